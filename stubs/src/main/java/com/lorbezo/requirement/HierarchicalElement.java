/* Stand-in for the requirement core's model: a node of the traceability hierarchy. */
package com.lorbezo.requirement;

import java.util.ArrayList;
import java.util.List;

public class HierarchicalElement {
	private String id, shortDescription, icon, type;
	private final List<HierarchicalElement> children = new ArrayList<HierarchicalElement>();
	private final List<CoverLink> coverLinks = new ArrayList<CoverLink>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getShortDescription() { return shortDescription; }
	public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public List<HierarchicalElement> getChildren() { return children; }
	public List<CoverLink> getCoverLinks() { return coverLinks; }

	/** The child with that id, or null. */
	public HierarchicalElement getChild(String childId) {
		return withId(children, childId);
	}

	/** The element of the list with that id, or null. */
	static <T extends HierarchicalElement> T withId(List<T> elements, String id) {
		for (T element : elements) {
			if (id.equals(element.getId())) {
				return element;
			}
		}
		return null;
	}

	/** This element or the descendant that is a requirement with that id, or null. */
	Requirement findRequirement(String requirementId) {
		if (this instanceof Requirement && requirementId.equals(id)) {
			return (Requirement) this;
		}
		for (HierarchicalElement child : children) {
			Requirement found = child.findRequirement(requirementId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
