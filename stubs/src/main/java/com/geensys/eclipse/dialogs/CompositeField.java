/* Stand-in for the AUTOSAR authoring tool (a host program, not available here): a labelled group of fields. */
package com.geensys.eclipse.dialogs;

public class CompositeField implements IField {
	private final String label;
	private final IField[] fields;

	public CompositeField(String label, IField[] fields) {
		this.label = label;
		this.fields = fields;
	}

	public String getLabel() { return label; }
	public IField[] getFields() { return fields; }
}
