/* Stand-in for the requirement core: creates the model objects. */
package com.lorbezo.requirement;

public class RequirementFactory {
	public static final RequirementFactory eINSTANCE = new RequirementFactory();

	public Document createDocument() { return new Document(); }
	public Section createSection() { return new Section(); }
	public Requirement createRequirement() { return new Requirement(); }
	public Text createText() { return new Text(); }
	public CoverLink createCoverLink() { return new CoverLink(); }
}
