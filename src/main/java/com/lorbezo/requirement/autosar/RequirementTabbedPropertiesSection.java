/*
 * Binds one text field of the property view to the "coverLinks" extension entry of the selected
 * object. refreshFields shows the stored string, or an empty field when there is none. updateModel
 * stores the raw text when it is not blank and removes the key when it is. It returns true only
 * for this field on an object that exposes extensions.
 */
package com.lorbezo.requirement.autosar;

import com.geensys.eclipse.dialogs.CompositeField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.controllers.FieldGroupController;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * A section for the Property View. Manages the requirement covered attribute.
 */
public class RequirementTabbedPropertiesSection extends FieldGroupController<EObject> {

	protected TextField requirementIds;
	
	@Override
	public CompositeField createFields() {
		this.requirementIds = new TextField("Covered requirements","");
		return new CompositeField("",new IField[]{this.requirementIds});
	}

	@Override
	public void refreshFields() {

		String reqIds = null;
		Map<String, Object> extensions = IdentifiableUtil.getExtensions(subject);
		if (extensions!=null && extensions.get(AutosarRequirementPlugin.COVER_LINKS_KEY) != null) {
			reqIds = (String)extensions.get(AutosarRequirementPlugin.COVER_LINKS_KEY);
		}
		this.requirementIds.setValue(reqIds!=null ? reqIds : "");
	}

	@Override
	public boolean updateModel(IField field) {
		if (field==this.requirementIds) {
			Map<String, Object> extensions = IdentifiableUtil.getExtensions(subject);
			if (extensions != null) {
				// The blank check trims, but the stored value keeps the text exactly as typed,
				// surrounding spaces included.
				if (this.requirementIds.getValue()!=null && !"".equals(this.requirementIds.getValue().trim())) {
					extensions.put(AutosarRequirementPlugin.COVER_LINKS_KEY, this.requirementIds.getValue());
				} else {
					extensions.remove(AutosarRequirementPlugin.COVER_LINKS_KEY);
				}
				return true;
			}
		}
		return false;
	}
}
