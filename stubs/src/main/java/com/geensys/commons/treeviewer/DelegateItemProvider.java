/* Stand-in for the AUTOSAR authoring tool (a host program): a tree item wrapping a model element. */
package com.geensys.commons.treeviewer;

public class DelegateItemProvider {
	private final Object wrapped;
	private final Object parent;

	public DelegateItemProvider(Object wrapped, Object parent) {
		this.wrapped = wrapped;
		this.parent = parent;
	}

	public Object getWrapped() { return wrapped; }
	public Object getParent() { return parent; }
}
