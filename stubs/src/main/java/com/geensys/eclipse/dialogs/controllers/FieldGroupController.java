/* Stand-in for the AUTOSAR authoring tool (a host program): a Properties view section
 * over a subject. The view sets the subject, then writes each field the user edits inside a transaction. */
package com.geensys.eclipse.dialogs.controllers;

import com.geensys.eclipse.dialogs.CompositeField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public abstract class FieldGroupController<T> {
	protected T subject;
	private CompositeField fields;

	public abstract CompositeField createFields();

	public abstract void refreshFields();

	public abstract boolean updateModel(IField field);

	public CompositeField setSubject(T subject) {
		this.subject = subject;
		if (fields == null) {
			fields = createFields();
		}
		refreshFields();
		return fields;
	}

	/** What the view does when the user has typed a value into a field: true when the model took it. */
	public boolean edit(final TextField field, String value) {
		field.setValue(value);
		final boolean[] updated = new boolean[1];
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(subject);
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				updated[0] = updateModel(field);
			}
		});
		return updated[0];
	}
}
