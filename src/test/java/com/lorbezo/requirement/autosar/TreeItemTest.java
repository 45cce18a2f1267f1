/*
 * Loads elements of the shared model into the project's resource set by AUTOSAR path and type,
 * wraps them as tree items, and drives the drop assistant, the label decorator and the Properties
 * section that the plug-in contributes. All three read or write the coverLinks extension of an
 * element. Each test leaves the elements the others read as it found them: the drop on Ecu is
 * undone, and Sys ends without coverLinks.
 */
package com.lorbezo.requirement.autosar;

import static org.junit.Assert.*;

import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.eclipse.dialogs.TextField;
import com.lorbezo.requirement.RequirementUtils;

import java.util.Map;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.provider.WrapperItemProvider;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.emf.workspace.ResourceUndoContext;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.NavigatorContentServiceFactory;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The jobs on the items of the AUTOSAR trees: drop, label decoration, Properties section. */
@RunWith(Workbench.class)
public class TreeItemTest {

	/**
	 * The resource is loaded first because getEObject with loadOnDemand false only finds objects
	 * in resources that are already loaded.
	 */
	static EObject element(String path, String type) throws Exception {
		ResourceSet resourceSet = AutosarRequirementPlugin.getResourceSet(AnalyzerTest.model().getProject());
		resourceSet.getResource(URI.createPlatformResourceURI("/P/m.arxml", true), true);
		return resourceSet.getEObject(AutosarURIFactory.createAutosarURI(path, type), false);
	}

	/**
	 * Only the wrapped value matters to the code under test; owner, feature and index are left
	 * empty.
	 */
	static WrapperItemProvider item(Object value) {
		return new WrapperItemProvider(value, null, null, 0, null);
	}

	@Test
	public void dropAddsEachRequirementOnceAndUndoes() throws Exception {
		EObject ecu = element("/Pkg/Ecu", "EcuInstance");
		// The first type the requirement transfer supports stands for requirement data being
		// dragged.
		TransferData type = RequirementUtils.getRequirementTransfer().getSupportedTypes()[0];
		org.eclipse.ui.navigator.CommonDropAdapterAssistant assistant = NavigatorContentServiceFactory.INSTANCE
				.createContentService("com.geensys.ab.aat.ui.explorer.ecu").getDnDService().findCommonDropAdapterAssistants(item(ecu), type)[0];
		assertTrue(assistant.isSupportedType(type));
		assertFalse(assistant.isSupportedType(TextTransfer.getInstance().getSupportedTypes()[0]));
		// A drop is valid on an item wrapping an element and cancelled on an item wrapping a
		// String, which has no extensions.
		assertEquals(IStatus.OK, assistant.validateDrop(new DelegateItemProvider(ecu, null), DND.DROP_COPY, type).getSeverity());
		assertEquals(IStatus.CANCEL, assistant.validateDrop(item("no extensions"), DND.DROP_COPY, type).getSeverity());

		// Dropping R2, R1 and a plain String on Ecu, which already covers R1, adds only R2: the
		// String is skipped and R1 is not repeated.
		RequirementUtils.getRequirementTransfer().setSelection(new StructuredSelection(new Object[] {
				AnalyzerTest.requirement("R2", null), AnalyzerTest.requirement("R1", null), "not a requirement" }));
		assertTrue(assistant.handleDrop(null, null, item(ecu)).isOK());
		// The same map is checked again after the undo, so the test relies on it reflecting the
		// element's current extensions.
		Map<String, Object> extensions = IdentifiableUtil.getExtensions(ecu);
		assertEquals("R1,R2", extensions.get("coverLinks"));
		// EMF Workspace gives the operation the undo context of the resource it changed.
		PlatformUI.getWorkbench().getOperationSupport().getOperationHistory()
				.undo(new ResourceUndoContext(TransactionUtil.getEditingDomain(ecu), ecu.eResource()), null, null);
		// After undo only the original R1 is left, so the whole drop was one operation in the
		// resource's undo context.
		assertEquals("R1", extensions.get("coverLinks"));
	}

	@Test
	public void decoratesItemsWithTheCoveredIds() throws Exception {
		EObject comp = element("/Pkg/Comp", "SwComponentType");
		ILabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator("com.lorbezo.requirement.autosar.decorator");
		// An item wrapping Comp and a DelegateItemProvider without a parent are both decorated
		// with the covered ids. One with a parent gets null, and so does Sys, which covers
		// nothing.
		assertEquals("Comp [covers R1,R9]", decorator.decorateText("Comp", item(comp)));
		assertEquals("Comp [covers R1,R9]", decorator.decorateText("Comp", new DelegateItemProvider(comp, null)));
		assertNull(decorator.decorateText("Comp", new DelegateItemProvider(comp, item(comp))));
		assertNull(decorator.decorateText("Sys", item(element("/Pkg/Sys", "System"))));
	}

	@Test
	public void propertiesSectionShowsAndStoresTheCoveredIds() throws Exception {
		EObject sys = element("/Pkg/Sys", "System");
		RequirementTabbedPropertiesSection section = new RequirementTabbedPropertiesSection();
		// setSubject creates the fields on the first call only and refreshes them on every call,
		// so the same TextField later shows Sys's empty value.
		TextField field = (TextField) section.setSubject(element("/Pkg/Comp", "SwComponentType")).getFields()[0];
		assertEquals("R1,R9", field.getValue());
		section.setSubject(sys);
		assertEquals("", field.getValue());
		// The typed value is stored as written, spaces included. Blank input removes the
		// coverLinks key instead of storing spaces.
		assertTrue(section.edit(field, "R3, R4"));
		assertEquals("R3, R4", IdentifiableUtil.getExtensions(sys).get("coverLinks"));
		assertTrue(section.edit(field, "  "));
		assertFalse(IdentifiableUtil.getExtensions(sys).containsKey("coverLinks"));
		// A field that the section did not create is not written, and updateModel returns false.
		assertFalse(section.updateModel(new TextField("Other", "")));
	}
}
