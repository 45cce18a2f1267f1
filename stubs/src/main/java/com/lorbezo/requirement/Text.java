/* Stand-in for the requirement core: one text of a requirement. */
package com.lorbezo.requirement;

public class Text {
	private String value;

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
