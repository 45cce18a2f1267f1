/* Stand-in for Artop: AUTOSAR URIs made of an element's shortName path and metaclass name. */
package org.artop.aal.common.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class AutosarURIFactory {
	public static final String SCHEME = "autosar";

	/** For example "/Pkg/Comp" of type "SwComponentType" gives autosar:/Pkg/Comp?SwComponentType. */
	public static URI createAutosarURI(String path, String type) {
		return URI.createURI(SCHEME + ":" + path + "?" + type);
	}

	public static URI getURI(EObject identifiable) {
		String path = "";
		for (EObject element = identifiable; element != null; element = element.eContainer()) {
			EStructuralFeature shortName = element.eClass().getEStructuralFeature("shortName");
			if (shortName != null) {
				path = "/" + element.eGet(shortName) + path;
			}
		}
		return createAutosarURI(path, identifiable.eClass().getName());
	}
}
