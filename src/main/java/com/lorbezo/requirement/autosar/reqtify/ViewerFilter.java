/*
 * Filters a viewer down to open projects that carry the AUTOSAR nature, and only while the active
 * workbench page holds a view whose id starts with a fixed prefix; a missing window or page, or
 * any non-project element, is hidden.
 */
package com.lorbezo.requirement.autosar.reqtify;

import org.artop.aal.workspace.natures.AutosarNature;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ViewerFilter extends org.eclipse.jface.viewers.ViewerFilter {
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(element instanceof IProject == false) {
			return false;
		}
		
		// Workbench state is read on every call, so whether a project shows depends on which views
		// are open at that moment.
		IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(win == null) {
			return false;
		}
		IWorkbenchPage page = win.getActivePage();
		if(page == null) {
			return false;
		}
		
		// 检查当前页面是否打开了 com.geensys.ab.aat.ui 的视图
		boolean exist = false;
		IViewReference[] viewRefs = page.getViewReferences();
		for(IViewReference ref : viewRefs) {
			if(ref.getId() != null && ref.getId().startsWith("com.geensys.ab.aat.ui")) {
				exist = true;
				break;
			}
		}
		if(exist == false) {
			return false;
		}
		
		IProject proj = (IProject) element;
		if(proj.isOpen() == false) {
			return false;
		}
		
		// A CoreException from getNature falls through to the final return false, hiding the
		// project.
		try {
			IProjectNature nature = proj.getNature(AutosarNature.ID);
			if(nature == null) {
				return false;
			}
			return true;
		} catch (CoreException e) {
		}
		
		return false;
	}
}
