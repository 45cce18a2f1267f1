/* Stand-in for the requirement core: a requirement with its texts. */
package com.lorbezo.requirement;

import java.util.ArrayList;
import java.util.List;

public class Requirement extends HierarchicalElement {
	private final List<Text> texts = new ArrayList<Text>();

	public List<Text> getTexts() { return texts; }
}
