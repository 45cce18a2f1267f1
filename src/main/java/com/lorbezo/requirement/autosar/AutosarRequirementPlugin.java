package com.lorbezo.requirement.autosar;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.resource.AutosarURIFactory;
import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This is the central singleton for the plug-in life-cycle.
 */
public class AutosarRequirementPlugin extends AbstractUIPlugin {

	/**
	 * The plug-in Id
	 */
	public final static String PLUGIN_ID = "com.lorbezo.requirement.core";
	/**
	 * Key in an element's extensions map. Its value is a single comma-separated string of covered
	 * requirement ids. It is read by the analyzer and the decorator, and written by the drop
	 * assistant and the properties section.
	 */
	public static final String COVER_LINKS_KEY = "coverLinks";
	
	/**
	 * A reference to the shared instance of the plug-in
	 */
	private static AutosarRequirementPlugin plugin;
	
	/*
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set only between start and stop. getDefault returns null outside
		// that window.
		plugin = this;
	}

	/*
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}


	/**
	 * Returns the related AUTOSAR ResourceSet
	 */
	public static ResourceSet getResourceSet(IProject project) {
		// Returns null when no editing domain exists for the project and its configured AUTOSAR
		// release.
		AutosarReleaseDescriptor releaseDescriptor = AutosarPreferenceUtil.getAutosarRelease(project);
		TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(project, releaseDescriptor);
		return  (editingDomain!=null) ? editingDomain.getResourceSet() : null;
	}
	
	/**
	 * Delegates to Artop's URI factory. Navigator builds URIs with createAutosarURI in the same
	 * scheme.
	 */
	public static URI getURI(EObject identifiable) {
		return AutosarURIFactory.getURI(identifiable);
	}
	
	public static URI createAutosarURI(String path, String type) {
		return AutosarURIFactory.createAutosarURI(path, type);
	}
	
	/**
	 * Returns the shared instance of the plug-in
	 * 
	 * @return The shared instance of the plug-in
	 */
	public static AutosarRequirementPlugin getDefault() {
		return plugin;
	}

}
