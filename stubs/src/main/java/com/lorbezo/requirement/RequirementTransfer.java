/* Stand-in for the requirement core: the local transfer of dragged requirements. */
package com.lorbezo.requirement;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class RequirementTransfer extends ByteArrayTransfer {
	private static final String TYPE_NAME = "com.lorbezo.requirement.transfer";
	private static final int TYPE_ID = registerType(TYPE_NAME);
	static final RequirementTransfer INSTANCE = new RequirementTransfer();
	private IStructuredSelection selection;

	/** Set by the drag source; the drop reads it back instead of the native data. */
	public void setSelection(IStructuredSelection selection) { this.selection = selection; }
	public IStructuredSelection getSelection() { return selection; }

	@Override
	protected int[] getTypeIds() { return new int[] { TYPE_ID }; }
	@Override
	protected String[] getTypeNames() { return new String[] { TYPE_NAME }; }
	@Override
	protected void javaToNative(Object object, TransferData transferData) { super.javaToNative(TYPE_NAME.getBytes(), transferData); }
	@Override
	protected Object nativeToJava(TransferData transferData) { return selection; }
}
