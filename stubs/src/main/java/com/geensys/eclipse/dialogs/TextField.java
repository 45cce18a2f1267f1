/* Stand-in for the AUTOSAR authoring tool (a host program): a labelled text field. */
package com.geensys.eclipse.dialogs;

public class TextField implements IField {
	private final String label;
	private String value;

	public TextField(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() { return label; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
