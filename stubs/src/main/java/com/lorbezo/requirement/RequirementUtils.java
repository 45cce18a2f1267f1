/* Stand-in for the requirement core: its traceability projects, markers and drag transfer. */
package com.lorbezo.requirement;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class RequirementUtils {
	private static final Map<IProject, Project> projects = new HashMap<IProject, Project>();

	public static synchronized Project getTraceabilityProject(IProject project) {
		return projects.computeIfAbsent(project, p -> new Project());
	}

	public static void clearMarkers(IResource resource, int depth) {
		try {
			resource.deleteMarkers("com.lorbezo.requirement.core.requirementMarker", true, depth);
			resource.deleteMarkers("com.lorbezo.requirement.core.requirementProblemMarker", true, depth);
		} catch (CoreException exc) {
			throw new IllegalStateException(exc);
		}
	}

	/** Resolves the link again each time a document is added to the resource's traceability project. */
	public static void createCoverLinkResolutionListener(IResource resource, final CoverLink coverLink) {
		final Project project = getTraceabilityProject(resource.getProject());
		project.documentListeners.add(() -> coverLink.setUnresolved(project.getRequirement(coverLink.getReferencedId()) == null));
	}

	/** path[0] is the project, path[1] a document id, each next element a child id; null when any is missing. */
	public static synchronized HierarchicalElement getHierarchicalElement(String[] path) {
		Project project = projects.get(ResourcesPlugin.getWorkspace().getRoot().getProject(path[0]));
		HierarchicalElement element = (project == null) ? null : project.getDocument(path[1]);
		for (int i = 2; i < path.length && element != null; i++) {
			element = element.getChild(path[i]);
		}
		return element;
	}

	public static RequirementTransfer getRequirementTransfer() {
		return RequirementTransfer.INSTANCE;
	}
}
