/* Stand-in for the AUTOSAR authoring tool's metamodel: elements of type System. */
package com.geensys.autosar.system;

import com.geensys.autosar.Identifiable;

public class SystemImpl extends Identifiable {
}
