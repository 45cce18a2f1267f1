/* Stand-in for the AUTOSAR authoring tool's metamodel: elements of type EcuInstance. */
package com.geensys.autosar.ecu;

import com.geensys.autosar.Identifiable;

public class EcuInstanceImpl extends Identifiable {
}
