/* Stand-in for the AUTOSAR authoring tool (a host program): its explorer and logical views,
 * which show the element they are given in their description. */
package com.geensys.ab.aat.ui;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.part.ViewPart;

public class ExplorerView extends ViewPart implements IShowInTarget {
	@Override
	public void createPartControl(Composite parent) {
	}

	@Override
	public void setFocus() {
	}

	public boolean show(ShowInContext context) {
		Object element = ((IStructuredSelection) context.getSelection()).getFirstElement();
		if (!(element instanceof EObject)) {
			return false;
		}
		EObject object = (EObject) element;
		setContentDescription(String.valueOf(object.eGet(object.eClass().getEStructuralFeature("shortName"))));
		return true;
	}
}
