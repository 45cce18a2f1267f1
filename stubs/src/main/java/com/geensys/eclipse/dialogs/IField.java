/* Stand-in for the AUTOSAR authoring tool (a host program, not available here): a field of a form. */
package com.geensys.eclipse.dialogs;

public interface IField {
}
