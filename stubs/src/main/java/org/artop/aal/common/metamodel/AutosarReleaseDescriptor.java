/* Stand-in for Artop: an AUTOSAR release and the metamodel that implements it. */
package org.artop.aal.common.metamodel;

import org.eclipse.emf.ecore.EPackage;

public class AutosarReleaseDescriptor {
	private final EPackage metamodel;

	public AutosarReleaseDescriptor(EPackage metamodel) {
		this.metamodel = metamodel;
	}

	public EPackage getMetamodel() { return metamodel; }
}
