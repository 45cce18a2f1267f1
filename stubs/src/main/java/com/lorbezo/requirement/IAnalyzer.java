/* Stand-in for the requirement core: what an analyzer extension implements. */
package com.lorbezo.requirement;

import org.eclipse.core.resources.IResource;

public interface IAnalyzer {
	HierarchicalElement extractHierarchicalElement(IResource resource);

	String getDefaultArguments();
}
