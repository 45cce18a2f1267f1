/* Stand-in for the AUTOSAR authoring tool's metamodel (not available here): elements of type System. */
package com.geensys.autosar.system;

import com.geensys.autosar.Identifiable;

public class SystemImpl extends Identifiable {
}
