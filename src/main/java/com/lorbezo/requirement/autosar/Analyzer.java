/*
 * Builds a requirement hierarchy for one model resource: a Document root with nested Sections that
 * mirror the containment path of every model object carrying a "coverLinks" extension entry. The
 * comma-separated ids in that entry become CoverLinks on the object's Section. Each id also gets a
 * workspace marker on the resource, whose severity and type depend on whether the traceability
 * project knows the id. The object-to-section map is instance state, emptied at the start of each
 * extraction. Within one run it lets objects with a common container share a single parent
 * Section.
 */
package com.lorbezo.requirement.autosar;

import com.lorbezo.requirement.CoverLink;
import com.lorbezo.requirement.Document;
import com.lorbezo.requirement.HierarchicalElement;
import com.lorbezo.requirement.IAnalyzer;
import com.lorbezo.requirement.Project;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.RequirementFactory;
import com.lorbezo.requirement.RequirementUtils;
import com.lorbezo.requirement.Section;
import com.lorbezo.requirement.Text;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * An analyzer. 
 */
public class Analyzer implements IAnalyzer {

	protected static Log log = LogFactory.getLog(Analyzer.class.getName());
	/**
	 * Maps model objects to the Section built for them in the current extraction.
	 * getHierarchicalElement fills it and reads it, so a container visited twice yields the same
	 * node rather than a duplicate.
	 */
	protected Map<Object, HierarchicalElement> identifiableTohierarchicalElement ;
	
	/**
	 * Default implementation.
	 */
	public Analyzer() {
		super();
		this.identifiableTohierarchicalElement = new HashMap<Object, HierarchicalElement>();
	}

	
	/**
	 * Extracts the hierarchy of the Autosar element from the specified resource file.
	 * Here we utilize the EMF model that was loaded by Autosar Tools.
	 */
	public HierarchicalElement extractHierarchicalElement(IResource resource) {
		// Emptied first so that Sections from a previously analysed resource are not attached
		// under this resource's Document.
		this.identifiableTohierarchicalElement.clear();
		// Removes the markers of earlier runs on the resource and everything below it, so
		// re-running does not stack duplicate markers.
		RequirementUtils.clearMarkers(resource, IResource.DEPTH_INFINITE);
		ResourceSet resourceSet = AutosarRequirementPlugin.getResourceSet(resource.getProject());
		// Builds an encoded platform resource URI from the workspace path. With it, the resource
		// set returns the model the editing domain holds, loading it on demand (second argument
		// true).
		URI resourceURI = URI.createPlatformResourceURI(resource.getFullPath().toString(), true);
		Resource fragment = resourceSet.getResource(resourceURI, true);
		// The root is created before traversal because getHierarchicalElement attaches top-level
		// Sections directly to it.
		HierarchicalElement hierarchicalElement = getDocument(fragment);

		// Read from the traceability project
		final Project traceabilityProject = RequirementUtils.getTraceabilityProject(resource.getProject());
		
		// Traverse the AUTOSAR resource
		TreeIterator<EObject> contentIterator = fragment.getAllContents();
		// getAllContents walks the whole containment tree depth-first, so nested objects are
		// visited as well as top-level ones.
		while (contentIterator.hasNext()) {
			EObject value = contentIterator.next();
			// Objects that have no getExtensions method, or whose result is not a Map, give null
			// and are skipped.
			Map<String, Object> extensions = IdentifiableUtil.getExtensions(value);
			if (extensions != null) {
				String covering = (String) extensions.get(AutosarRequirementPlugin.COVER_LINKS_KEY);
				if (covering != null) {
					HierarchicalElement section = getHierarchicalElement(value, hierarchicalElement);
					// Ids are taken exactly as written between commas, spaces included. For
					// example, "R1,R2" yields two links, for "R1" and "R2".
					String[] requirementIds = covering.split(",");
					for (String requirementId : requirementIds) {
						CoverLink coverLink = RequirementFactory.eINSTANCE.createCoverLink();
						coverLink.setReferencedId(requirementId);
						Map<String, Object> attributes = new HashMap<String, Object>();
											
						// Check the reference to the requirement in the traceability project:
						String markerType = "com.lorbezo.requirement.core.requirementMarker";
						// A null result means the id is not defined in the traceability project.
						Requirement requirement = traceabilityProject.getRequirement(requirementId);
						attributes.put("requirementId", requirementId);
						// An unknown id gets an error and the problem marker type. A known id
						// gets a warning and the plain requirement marker.
						if (requirement == null) {
							attributes.put(IMarker.MESSAGE, requirementId+": undefined requirement");
							attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							coverLink.setUnresolved(true);
							markerType = "com.lorbezo.requirement.core.requirementProblemMarker";
						} else {
							// For id R1 with short description "Start" and first text "Shall
							// start", the message is "R1(Start): Shall start". With an empty or
							// null short description it is "R1: Shall start".
							String description = requirementId+
									((requirement.getShortDescription()!=null && requirement.getShortDescription().length()!=0)?"("+requirement.getShortDescription()+"): ":": ")+
									((Text)requirement.getTexts().get(0)).getValue();
							attributes.put(IMarker.MESSAGE, description);
							attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
						}
						// Stores the model object's URI on the marker so the marker can be traced
						// back to that element.
						attributes.put("uri", AutosarRequirementPlugin.getURI(value).toString());
						RequirementUtils.createCoverLinkResolutionListener(resource, coverLink);
						// A failed marker is only logged; the link below is still added to the
						// Section.
						try {
							MarkerUtilities.createMarker(resource, attributes, markerType);
						} catch (CoreException exc) {
							log.error("Unable to create marker for resource "+resource.getName(), exc);
						}						
						// Unresolved links are kept as well, flagged by setUnresolved, so the
						// hierarchy shows every id written in the model.
						section.getCoverLinks().add(coverLink);
					}
				}
			}
		}
		return hierarchicalElement;
	}

	/**
	 * Returns the cached Section for the object, or creates one and recursively creates or reuses
	 * its container's Section to hang it under. For C inside B inside root A, the result is
	 * Document → A → B → C. A later call for a sibling of C adds only that sibling's Section under
	 * B.
	 */
	private HierarchicalElement getHierarchicalElement(EObject element, HierarchicalElement document) {
		HierarchicalElement hierarchicalElement = identifiableTohierarchicalElement.get(element);
		if (hierarchicalElement==null) {
			Section section = RequirementFactory.eINSTANCE.createSection();
			EStructuralFeature shortNameFeature = element.eClass().getEStructuralFeature("shortName");
			// Classes without a shortName feature get "/" as id and label.
			String shortName = (shortNameFeature == null)?"/":(String) element.eGet(shortNameFeature);
			section.setId(shortName);
			section.setIcon("platform:/plugin/com.geensys.ab.common30.ui/icons/full/obj16/"+element.eClass().getName()+".gif");
			section.setShortDescription(shortName);
			section.setType(element.eClass().getName());
			hierarchicalElement = section;
			identifiableTohierarchicalElement.put(element, section);
			EObject container = element.eContainer();
			if (container != null) {
				HierarchicalElement containerSection = getHierarchicalElement(container, document);
				containerSection.getChildren().add(section);
			} else {
				document.getChildren().add(section);
			}
		}
		return hierarchicalElement;
	}

	/**
	 * Creates the root Document. Its id is the resource URI path, or the whole URI string when the
	 * URI has no path. Filename and short description come from the workspace file the platform
	 * URI points to.
	 */
	private Document getDocument(Resource fragment) {
		Document document = RequirementFactory.eINSTANCE.createDocument();
		if (fragment.getURI().hasPath()) {
			document.setId(fragment.getURI().path());
		} else {
			document.setId(fragment.getURI().toString());
		}
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fragment.getURI().toPlatformString(true)));
		document.setFilename(file.getLocationURI().toString());
		document.setIcon("platform:/plugin/com.geensys.ab.common.ui/icons/AUTOSAR.gif");
		document.setShortDescription(file.getLocation().toOSString());
		return document;
	}


	/**
	 * No default arguments are used.
	 */
	public String getDefaultArguments() {
		// Returning null means the caller receives no default argument string.
		return null;
	}
}
