/* Stand-in for the AUTOSAR authoring tool's metamodel: elements of type SwComponentType. */
package com.geensys.autosar.swcomponent;

import com.geensys.autosar.Identifiable;

public class SwComponentTypeImpl extends Identifiable {
}
