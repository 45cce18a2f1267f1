/*
 * Opens a model element in the workspace views from a hierarchy path. path[0] names the project,
 * and segments from index 3 onward are joined into a slash path. The matching HierarchicalElement
 * of the traceability project supplies the element's type, and together they form a URI resolved
 * in the project's resource set. The package part of the found object's class name chooses which
 * views showObjectIn opens, each on the UI thread.
 */
package com.lorbezo.requirement.autosar;

import com.lorbezo.requirement.HierarchicalElement;
import com.lorbezo.requirement.INavigator;
import com.lorbezo.requirement.RequirementUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;

/**
 * Navigates to the specified hierarchy path that was identified.
 * Here we use EMF URI and EMF model to navigate.
 */
public class Navigator implements INavigator {

	protected static Log log = LogFactory.getLog(Navigator.class.getName());
	
	public void navigate(String[] path, String requirementId, String hint) {
		// Paths with fewer than three segments are ignored without any message.
		if (path != null && path.length>=3) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(path[0]);
			StringBuffer hierarchicalPath = new StringBuffer();
			// For {"P", "a", "b", "Pkg", "Comp"}, the built path is "/Pkg/Comp".
			for (int i = 3; i < path.length; i++) {
				hierarchicalPath.append("/");
				hierarchicalPath.append(path[i]);
			}
			// The whole path, including the leading segments, is used for the lookup. Without a
			// match there is no type for the URI, so navigation stops after logging a warning.
			HierarchicalElement hierarchicalElement = RequirementUtils.getHierarchicalElement(path);
			if (hierarchicalElement == null) {
				AutosarRequirementPlugin.getDefault().getLog().log(
						new Status(IStatus.WARNING, AutosarRequirementPlugin.PLUGIN_ID, 
								"Could not navigate to "+hierarchicalPath.toString()+
								". The request is not in sync with the hierarchy in the traceability project."));
				return;
			}
			URI uri = AutosarRequirementPlugin.createAutosarURI(hierarchicalPath.toString(), hierarchicalElement.getType());
			ResourceSet resourceSet = AutosarRequirementPlugin.getResourceSet(project);
			// The false argument prevents loading on demand, so only an already loaded model can
			// yield the element.
			EObject element = resourceSet.getEObject(uri, false);
			if (element != null) {
				// The checks are independent; a class name containing several of these segments
				// opens each matching pair of views. The boolean results of showObjectIn are not
				// used.
				if (element.getClass().getName().indexOf(".system.")>=0) {
					showObjectIn(element, "com.geensys.ab.aat.ui.explorer.system"); // AUTOSAR tools system viewer
					showObjectIn(element, "com.geensys.ab.aat.project.ui.system.logical");
				}
				if (element.getClass().getName().indexOf(".swcomponent.")>=0) {
					showObjectIn(element, "com.geensys.ab.aat.ui.explorer.software"); // AUTOSAR tools software viewer
					showObjectIn(element, "com.geensys.ab.aat.project.ui.software.logical");
				}
				if (element.getClass().getName().indexOf(".ecu.")>=0) {
					showObjectIn(element, "com.geensys.ab.aat.ui.explorer.ecu"); // AUTOSAR tools ecu viewer
					showObjectIn(element, "com.geensys.ab.aat.project.ui.ecu.logical");
				}
			}
		}
	}
	
	/**
	 * Runs on the UI thread and blocks until done. The list carries the result out of the
	 * Runnable. Without a window, page, adapter or successful show, the result is false. A
	 * PartInitException leaves the list empty, which also gives false.
	 */
	protected boolean showObjectIn(final EObject object, final String viewPart) {
		final List<Boolean> result = new ArrayList<Boolean>();
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = window==null ? null : window.getActivePage();
				if(page==null) {
					result.add(Boolean.FALSE);
					return;
				}
			
				// The context carries only the selection of the element, with no input.
				ShowInContext context = new ShowInContext(null, new StructuredSelection(object));
				try {
					IViewPart view = page.showView(viewPart);
					// Views that do not adapt to IShowInTarget give null, and the result is then
					// false.
					IShowInTarget target = view.getAdapter(IShowInTarget.class);
					if(target != null && target.show(context)) {
						result.add(Boolean.TRUE);
						return;
					}
					result.add(Boolean.FALSE);
				} catch (PartInitException e) {
					log.error("Error showing view in Navigator!", e);
					return;
				}
			}
		});
		// Exactly one entry is added whenever the Runnable does not end in PartInitException.
		return result.size()==1 ? result.get(0) : false;
	}

}
