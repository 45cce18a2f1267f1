/*
 * Checks that the filter keeps only open projects with the AUTOSAR nature, and only while an
 * AUTOSAR explorer view is open on the active page. With the system explorer shown, the input
 * holds an open AUTOSAR project, a project without the nature, a closed AUTOSAR project and a
 * String, and only the first is kept. Once every view is hidden, nothing is kept.
 */
package com.lorbezo.requirement.autosar;

import static org.junit.Assert.*;

import com.lorbezo.requirement.autosar.reqtify.ViewerFilter;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Workbench.class)
public class ViewerFilterTest {

	@Test
	public void keepsOpenAutosarProjectsWhileAnExplorerIsOpen() throws Exception {
		IProject autosar = AnalyzerTest.model().getProject();
		IProject closed = AnalyzerTest.project("Closed", true);
		// Closed is created with the nature before it is closed, so it is dropped for being
		// closed, not for lacking the nature.
		closed.close(null);
		Object[] elements = { autosar, AnalyzerTest.project("Plain", false), closed, "not a project" };
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView("com.geensys.ab.aat.ui.explorer.system");
		assertArrayEquals(new Object[] { autosar }, new ViewerFilter().filter(null, (Object) null, elements));
		for (IViewReference view : page.getViewReferences()) {
			page.hideView(view);
		}
		assertEquals(0, new ViewerFilter().filter(null, (Object) null, elements).length);
	}
}
