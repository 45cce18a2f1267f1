/* Stand-in for Artop: one workspace editing domain per AUTOSAR release. */
package org.artop.ecl.emf.util;

import java.util.HashMap;
import java.util.Map;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.ui.PlatformUI;

public class WorkspaceEditingDomainUtil {
	private static final Map<AutosarReleaseDescriptor, TransactionalEditingDomain> domains = new HashMap<AutosarReleaseDescriptor, TransactionalEditingDomain>();

	public static synchronized TransactionalEditingDomain getEditingDomain(IProject project, AutosarReleaseDescriptor release) {
		return domains.computeIfAbsent(release, r -> {
			ResourceSet resourceSet = new AutosarResourceSet();
			resourceSet.getPackageRegistry().put(r.getMetamodel().getNsURI(), r.getMetamodel());
			// Files with the arxml extension are read and written as XMI in this stub, unlike
			// Artop, whose own resource factory handles the AUTOSAR XML schema format.
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("arxml", new XMIResourceFactoryImpl());
			return WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain(resourceSet,
					PlatformUI.getWorkbench().getOperationSupport().getOperationHistory());
		});
	}

	/** Resolves AUTOSAR URIs among the loaded resources, other URIs as EMF does. */
	static class AutosarResourceSet extends ResourceSetImpl {
		@Override
		public EObject getEObject(URI uri, boolean loadOnDemand) {
			if (!AutosarURIFactory.SCHEME.equals(uri.scheme())) {
				return super.getEObject(uri, loadOnDemand);
			}
			for (Resource resource : getResources()) {
				for (TreeIterator<EObject> contents = resource.getAllContents(); contents.hasNext();) {
					EObject element = contents.next();
					if (uri.equals(AutosarURIFactory.getURI(element))) {
						return element;
					}
				}
			}
			return null;
		}
	}
}
