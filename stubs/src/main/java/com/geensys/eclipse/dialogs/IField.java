/* Stand-in for the AUTOSAR authoring tool (a host program): a field of a form. */
package com.geensys.eclipse.dialogs;

public interface IField {
}
