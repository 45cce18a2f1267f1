/*
 * Runs the registered navigator on paths into the analysed model and checks which workbench views
 * it opens. Every view is hidden first. A path of only the project and the document id opens
 * nothing, and a path to an element that does not exist opens nothing and logs a single warning
 * from the plug-in, caught by a log listener. Navigating to Comp and to Ecu then opens two views
 * for each element, software views for the component and ECU views for the instance, and each view
 * shows the element's shortName as its content description.
 */
package com.lorbezo.requirement.autosar;

import static org.junit.Assert.*;

import com.lorbezo.requirement.Document;
import com.lorbezo.requirement.IAnalyzer;
import com.lorbezo.requirement.INavigator;
import com.lorbezo.requirement.RequirementUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Workbench.class)
public class NavigatorTest {

	@Test
	public void showsTheElementInTheViewsOfItsKind() throws Exception {
		IFile file = AnalyzerTest.model();
		// The analysed tree is itself added as a document. Paths given to navigate begin with the
		// project name and this document's id, followed by child names of the tree.
		Document document = (Document) ((IAnalyzer) AnalyzerTest.extension("analyzer")).extractHierarchicalElement(file);
		RequirementUtils.getTraceabilityProject(file.getProject()).addDocument(document);
		INavigator navigator = (INavigator) AnalyzerTest.extension("navigator");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Hiding every view first means the counts below measure only what navigate opened.
		for (IViewReference view : page.getViewReferences()) {
			page.hideView(view);
		}
		List<IStatus> logged = new ArrayList<IStatus>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		// This call logs nothing: the single logged entry checked below comes from the path ending
		// in Nope.
		navigator.navigate(new String[] { "P", document.getId() }, "R1", null);
		navigator.navigate(new String[] { "P", document.getId(), "/", "Pkg", "Nope" }, "R1", null);
		// The listener is removed before the asserts, so entries logged by later calls are not
		// collected.
		Platform.removeLogListener(listener);
		assertEquals(0, page.getViewReferences().length);
		assertEquals(1, logged.size());
		assertEquals(IStatus.WARNING, logged.get(0).getSeverity());
		assertEquals(AutosarRequirementPlugin.PLUGIN_ID, logged.get(0).getPlugin());
		assertEquals(true, logged.get(0).getMessage().startsWith("Could not navigate to /Pkg/Nope."));

		navigator.navigate(new String[] { "P", document.getId(), "/", "Pkg", "Comp" }, "R1", null);
		navigator.navigate(new String[] { "P", document.getId(), "/", "Pkg", "Ecu" }, "R1", null);
		// Four views: two for Comp and two for Ecu, as the loop below checks name by name.
		assertEquals(4, page.getViewReferences().length);
		for (String view : new String[] { "ui.explorer.software", "project.ui.software.logical", "ui.explorer.ecu", "project.ui.ecu.logical" }) {
			assertEquals(view.contains("ecu") ? "Ecu" : "Comp", ((ViewPart) page.findView("com.geensys.ab.aat." + view)).getContentDescription());
		}
	}
}
