/* Stand-in for Artop: every project uses the one release of the stand-in metamodel. */
package org.artop.aal.workspace.preferences;

import com.geensys.autosar.Identifiable;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.core.resources.IProject;

public class AutosarPreferenceUtil {
	private static final AutosarReleaseDescriptor RELEASE = new AutosarReleaseDescriptor(Identifiable.PACKAGE);

	public static AutosarReleaseDescriptor getAutosarRelease(IProject project) {
		return RELEASE;
	}
}
