/* Stand-in for the requirement core: a link from an element to the requirement it covers. */
package com.lorbezo.requirement;

public class CoverLink {
	private String referencedId;
	private boolean unresolved;

	public String getReferencedId() { return referencedId; }
	public void setReferencedId(String referencedId) { this.referencedId = referencedId; }
	public boolean isUnresolved() { return unresolved; }
	public void setUnresolved(boolean unresolved) { this.unresolved = unresolved; }
}
