/*
 * Adds a " [covers ids]" suffix to the labels of tree items whose wrapped model object has a
 * "coverLinks" extension entry. A label such as "Engine" with entry "R1,R2" becomes "Engine
 * [covers R1,R2]". Returning null leaves the label or image undecorated.
 */
package com.lorbezo.requirement.autosar;

import com.geensys.commons.treeviewer.DelegateItemProvider;

import java.util.Map;

import org.eclipse.emf.edit.provider.WrapperItemProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Decorates the Autosar Elements with the requirements they cover.
 */
public class RequirementDecorator implements ILabelDecorator {

	public Image decorateImage(Image image, Object element) {
		return null;
	}

	public String decorateText(String text, Object element) {
		if (element instanceof WrapperItemProvider || element instanceof DelegateItemProvider) {
			Object value = null;
			Object parent = null;
			if (element instanceof WrapperItemProvider) {				
				WrapperItemProvider wrapperItemProvider = ((WrapperItemProvider) element);
				value = wrapperItemProvider.getValue();
				parent = wrapperItemProvider.getParent(null);
			}
			if (element instanceof DelegateItemProvider) {				
				DelegateItemProvider delegateItemProvider = ((DelegateItemProvider) element);
				value = delegateItemProvider.getWrapped();
				parent = delegateItemProvider.getParent();
			}
			// When the parent wrapper holds the same object, this item repeats its parent. It is
			// left undecorated so the ids appear on only one of the two nodes.
			if (parent!=null &&
				parent instanceof WrapperItemProvider &&
				((WrapperItemProvider)parent).getValue()==value) {
				return null;
			}
			Map<String, Object> extensions = IdentifiableUtil.getExtensions(value);
			if (extensions != null) {
				String requirementIds = (String) extensions.get(AutosarRequirementPlugin.COVER_LINKS_KEY);
				if (requirementIds != null) {
					return text+" [covers "+requirementIds+"]";
				}
			}
		}
		return null;
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning false means no property change asks for the labels to be refreshed.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

}
