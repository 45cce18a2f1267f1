/* Stand-in for the requirement core: a section of a document. */
package com.lorbezo.requirement;

public class Section extends HierarchicalElement {
}
