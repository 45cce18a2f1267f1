/* Stand-in for the requirement core: what a navigator extension implements. */
package com.lorbezo.requirement;

public interface INavigator {
	void navigate(String[] path, String requirementId, String hint);
}
