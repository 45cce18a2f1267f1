/*
 * Runs the registered analyzer over a small AUTOSAR model whose elements list covered requirement
 * ids in a coverLinks extension. It checks the element tree the analyzer returns, how each cover
 * link resolves against the requirement documents of the project's traceability project, and the
 * markers placed on the file. The static helpers model, project, extension and requirement are
 * shared with the other tests of the package. project and model only create what is missing, so
 * every test in one workspace works on the same project P and file m.arxml.
 */
package com.lorbezo.requirement.autosar;

import static org.junit.Assert.*;

import com.lorbezo.requirement.CoverLink;
import com.lorbezo.requirement.Document;
import com.lorbezo.requirement.HierarchicalElement;
import com.lorbezo.requirement.IAnalyzer;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.RequirementFactory;
import com.lorbezo.requirement.RequirementUtils;
import com.lorbezo.requirement.Text;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.artop.aal.workspace.natures.AutosarNature;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Workbench.class)
public class AnalyzerTest {
	/**
	 * Comp covers R1 and R9, Ecu covers R1, and Sys has no extensions; at first only R1 is defined
	 * as a requirement, so R9 is the one id that cannot be resolved.
	 */
	static final String MODEL = "<ar:AUTOSAR xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:ar='http://autosar/stand-in'>"
			+ "<packages shortName='Pkg'><elements xsi:type='ar:SwComponentType' shortName='Comp'><extensions key='coverLinks' value='R1,R9'/></elements>"
			+ "<elements xsi:type='ar:EcuInstance' shortName='Ecu'><extensions key='coverLinks' value='R1'/></elements>"
			+ "<elements xsi:type='ar:System' shortName='Sys'/></packages></ar:AUTOSAR>";

	/** Project P with the AUTOSAR nature, holding MODEL as m.arxml. */
	static IFile model() throws Exception {
		IFile file = project("P", true).getFile("m.arxml");
		// Without this check a second call would create a file that already exists, which the
		// workspace refuses, so later callers would fail instead of sharing the file.
		if (!file.exists()) {
			file.create(new ByteArrayInputStream(MODEL.getBytes()), true, null);
		}
		return file;
	}

	static IProject project(String name, boolean autosar) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Natures are set only when the project is first created; a later call with a different
		// autosar flag returns the existing project unchanged.
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(autosar ? new String[] { AutosarNature.ID } : new String[0]);
			project.setDescription(description, null);
		}
		return project;
	}

	/** What the core does: runs the registered extension of that kind. */
	static Object extension(String point) throws Exception {
		// Instantiates the class attribute of the first configuration element on the given
		// extension point; when nothing is registered there, the [0] index throws.
		return Platform.getExtensionRegistry().getConfigurationElementsFor("com.lorbezo.requirement.stubs." + point)[0].createExecutableExtension("class");
	}

	/**
	 * Every requirement gets the single text "Text one", which is what the marker messages below
	 * end with.
	 */
	static Requirement requirement(String id, String shortDescription) {
		Requirement requirement = RequirementFactory.eINSTANCE.createRequirement();
		requirement.setId(id);
		requirement.setShortDescription(shortDescription);
		Text text = RequirementFactory.eINSTANCE.createText();
		text.setValue("Text one");
		requirement.getTexts().add(text);
		return requirement;
	}

	@Test
	public void analysesCoverLinksIntoSectionsAndMarkers() throws Exception {
		IFile file = model();
		Document requirements = RequirementFactory.eINSTANCE.createDocument();
		Requirement r1 = requirement("R1", "Short");
		requirements.getChildren().add(r1);
		// The document is registered before analysis, because the links are resolved against the
		// documents the traceability project holds.
		RequirementUtils.getTraceabilityProject(file.getProject()).addDocument(requirements);
		IAnalyzer analyzer = (IAnalyzer) extension("analyzer");

		HierarchicalElement document = analyzer.extractHierarchicalElement(file);
		// The document id is the file path under /resource, and the document's only child, "/",
		// holds the packages by shortName.
		assertEquals("/resource/P/m.arxml", document.getId());
		HierarchicalElement pkg = document.getChild("/").getChild("Pkg");
		assertEquals(1, document.getChildren().size());
		// Pkg holds three elements but only two children: Sys has no cover links and gets no node.
		assertEquals(2, pkg.getChildren().size());
		List<CoverLink> links = pkg.getChild("Comp").getCoverLinks();
		// Links follow the order of the comma list: R1 resolves against the registered document,
		// while R9 has no requirement and stays unresolved.
		assertEquals("R1", links.get(0).getReferencedId());
		assertFalse(links.get(0).isUnresolved());
		assertTrue(links.get(1).isUnresolved());
		assertEquals(1, pkg.getChild("Ecu").getCoverLinks().size());
		List<String> covering = new ArrayList<String>();
		// There is one requirement marker for each resolved link, Comp to R1 and Ecu to R1, with
		// the message built as id(short description): text and severity 1 (warning). The uri
		// attribute leads back to the covering element in the project's resource set.
		for (IMarker marker : file.findMarkers("com.lorbezo.requirement.core.requirementMarker", false, 0)) {
			assertEquals("R1(Short): Text one", marker.getAttribute(IMarker.MESSAGE));
			assertEquals(1, marker.getAttribute(IMarker.SEVERITY));
			EObject element = AutosarRequirementPlugin.getResourceSet(file.getProject()).getEObject(URI.createURI((String) marker.getAttribute("uri")), false);
			covering.add(element.eGet(element.eClass().getEStructuralFeature("shortName")) + "");
		}
		// The order of the markers from findMarkers is not fixed, so the shortNames are sorted
		// before comparing.
		covering.sort(null);
		assertEquals("[Comp, Ecu]", covering.toString());
		// The unresolved R9 yields exactly one problem marker, with severity 2 (error).
		IMarker[] problems = file.findMarkers("com.lorbezo.requirement.core.requirementProblemMarker", false, 0);
		assertEquals(1, problems.length);
		assertEquals("R9: undefined requirement", problems[0].getAttribute(IMarker.MESSAGE));
		assertEquals(2, problems[0].getAttribute(IMarker.SEVERITY));

		// On the second run the missing short description drops the parentheses. Three markers in
		// all, counted over every marker type, show that a new analysis replaces the old markers
		// instead of adding to them.
		r1.setShortDescription(null);
		links = analyzer.extractHierarchicalElement(file).getChild("/").getChild("Pkg").getChild("Comp").getCoverLinks();
		assertEquals(3, file.findMarkers(null, true, 0).length);
		assertEquals("R1: Text one", file.findMarkers("com.lorbezo.requirement.core.requirementMarker", false, 0)[0].getAttribute(IMarker.MESSAGE));
		// The link returned before is expected to turn resolved once a document defining R9 is
		// added, without the analyzer being run again.
		Document more = RequirementFactory.eINSTANCE.createDocument();
		more.getChildren().add(requirement("R9", null));
		RequirementUtils.getTraceabilityProject(file.getProject()).addDocument(more);
		assertFalse(links.get(1).isUnresolved());
	}
}
