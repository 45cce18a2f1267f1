/* Stand-in for the requirement core: the root of one analysed or requirement document. */
package com.lorbezo.requirement;

public class Document extends HierarchicalElement {
	private String filename;

	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
}
