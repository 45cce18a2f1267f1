/* Stand-in for the requirement core: the traceability project kept for an Eclipse project. */
package com.lorbezo.requirement;

import java.util.ArrayList;
import java.util.List;

public class Project {
	private final List<Document> documents = new ArrayList<Document>();
	final List<Runnable> documentListeners = new ArrayList<Runnable>();

	public List<Document> getDocuments() { return documents; }

	/** Adds a document and tells the listeners, which resolve their cover links again. */
	public void addDocument(Document document) {
		documents.add(document);
		for (Runnable listener : documentListeners) {
			listener.run();
		}
	}

	/** The requirement with that id in any document, or null. */
	public Requirement getRequirement(String id) {
		for (Document document : documents) {
			Requirement requirement = document.findRequirement(id);
			if (requirement != null) {
				return requirement;
			}
		}
		return null;
	}

	public Document getDocument(String id) {
		return HierarchicalElement.withId(documents, id);
	}
}
