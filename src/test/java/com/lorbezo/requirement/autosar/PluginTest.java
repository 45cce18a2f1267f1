/*
 * Checks that starting the test platform activates the plug-in bundle and registers its
 * extensions: eight in all, among them the analyzer class on the analyzer extension point and a
 * marker type named requirementProblemMarker under the plug-in's id. The count of 8 has to change
 * whenever the plug-in declares an extension more or less.
 */
package com.lorbezo.requirement.autosar;

import static org.junit.Assert.*;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

@RunWith(Workbench.class)
public class PluginTest {

	@Test
	public void hostStartsThePluginAndRegistersItsExtensions() {
		assertNotNull(AutosarRequirementPlugin.getDefault());
		assertEquals(Bundle.ACTIVE, AutosarRequirementPlugin.getDefault().getBundle().getState());
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		String id = AutosarRequirementPlugin.PLUGIN_ID;
		assertEquals(8, registry.getExtensions(id).length);
		assertEquals(Analyzer.class.getName(), registry.getConfigurationElementsFor("com.lorbezo.requirement.stubs.analyzer")[0].getAttribute("class"));
		assertNotNull(registry.getExtension("org.eclipse.core.resources.markers", id + ".requirementProblemMarker"));
	}
}
