/* Stand-in for the AUTOSAR authoring tool (a host program): a group of fields. */
package com.geensys.eclipse.dialogs;

public class CompositeField implements IField {
	private final IField[] fields;

	public CompositeField(String label, IField[] fields) {
		this.fields = fields;
	}

	public IField[] getFields() { return fields; }
}
