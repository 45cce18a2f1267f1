/*
 * Lets requirements dragged in the navigator be dropped onto model tree items, recording each
 * dropped id in the target object's extension map under "coverLinks". isSupportedType filters
 * transfer types, and validateDrop accepts only targets whose wrapped object exposes extensions.
 * handleDrop reads the dragged selection from the requirement transfer and writes inside an EMF
 * operation on the target's editing domain. The stored comma-separated string is the one Analyzer
 * splits into cover links and the label decorator displays.
 */
package com.lorbezo.requirement.autosar;

import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.RequirementUtils;
import com.geensys.commons.treeviewer.DelegateItemProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.edit.provider.WrapperItemProvider;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonDropAdapter;

public class CommonDropAdapterAssistant extends org.eclipse.ui.navigator.CommonDropAdapterAssistant {

	protected static Log log = LogFactory.getLog(CommonDropAdapterAssistant.class.getName());

	@Override
	public IStatus handleDrop(final CommonDropAdapter dropAdapter, DropTargetEvent dropTargetEvent, Object target) {
		log.debug("Handling drop on "+target+"... ");
		IStatus status = Status.OK_STATUS;
		// The dragged requirements are read from the requirement transfer's selection, not from
		// the drop event's data.
		IStructuredSelection selection = RequirementUtils.getRequirementTransfer().getSelection();
		// The instanceof checks also reject a null selection or target.
		if (selection instanceof IStructuredSelection &&
			(target instanceof WrapperItemProvider || target instanceof DelegateItemProvider)) {
			final IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object wrapped = null;
			if (target instanceof WrapperItemProvider) {
				WrapperItemProvider wrapperItemProvider = ((WrapperItemProvider) target);
				wrapped = wrapperItemProvider.getValue();
			}
			if (target instanceof DelegateItemProvider) {
				DelegateItemProvider delegateItemProvider = ((DelegateItemProvider) target);
				wrapped = delegateItemProvider.getWrapped();
			}
			final Object value = wrapped;
			// Changing the extension map has to happen inside a transaction of the domain that
			// owns the target object, hence the domain lookup from the value.
			TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(value);
			IOperationHistory operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
			try {
				Map<String,Object> options = new HashMap<String, Object>();
				// Commits the drop without running validation.
				options.put(Transaction.OPTION_NO_VALIDATION, Boolean.TRUE);
				// Running through the workbench operation history records the drop as an operation
				// named "Drop requirement".
				operationHistory.execute(new AbstractEMFOperation(editingDomain, "Drop requirement", options) {
					@Override
					protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
						for (Iterator<?> iterator = structuredSelection.iterator(); iterator.hasNext();) {
							Object object = iterator.next();
							// Selected items that are not requirements are ignored.
							if (object instanceof Requirement) {
								Requirement droppedRequirement = (Requirement) object;
								log.debug("trying to atttach dropped requirement "+droppedRequirement+" to value  "+value+"... ");
								// attach's status is discarded, so a target without extensions
								// leaves the drop reported as OK.
								CommonDropAdapterAssistant.this.attach(value, droppedRequirement);
								log.debug("attached dropped requirement "+droppedRequirement+" to value  "+value+"... ");
							}
						}
						return Status.OK_STATUS;
					}
				}, new NullProgressMonitor(), null);
			} catch (ExecutionException exception) {
				log.error("Could not attach requirement to identifiable: ", exception);
				// A failed execution is reported as a cancelled drop.
				status = Status.CANCEL_STATUS;
			}
		}
		return status;
	}

	/**
	 * Appends the requirement id to the target's comma-separated list unless it is already an
	 * exact entry. With "R1,R2", dropping R3 gives "R1,R2,R3", while dropping R2 leaves it
	 * unchanged. With no entry, the result is just "R3". Returns CANCEL when the object has no
	 * extensions.
	 */
	private IStatus attach(Object value, Requirement coveredRequirement) {
		final Map<String, Object> extensions = IdentifiableUtil.getExtensions(value);
		log.debug("Trying to add "+coveredRequirement.getId()+" to "+extensions);
		if (extensions != null) {
			String coveringId = (String) extensions.get(AutosarRequirementPlugin.COVER_LINKS_KEY);
			if (coveringId==null) {
				coveringId = coveredRequirement.getId();
			} else {
				String[] split = coveringId.split(",");
				List<String> alreadyExistingRequirements = Arrays.asList(split);
				if (!alreadyExistingRequirements.contains(coveredRequirement.getId())) {
					coveringId += ","+coveredRequirement.getId();
				}
			}
			log.debug("Trying to write  "+coveringId);
			extensions.put(AutosarRequirementPlugin.COVER_LINKS_KEY, coveringId);
			log.debug("Returning OK status !");
			return Status.OK_STATUS;
		}
		log.debug("Returning cancel status !");
		return Status.CANCEL_STATUS;
	}

	/**
	 * Checks only the target; the dragged items and the operation are not examined here.
	 */
	@Override
	public IStatus validateDrop(Object target, int operation, TransferData transferType) {
		if (target instanceof WrapperItemProvider) {
			WrapperItemProvider wrapperItemProvider = ((WrapperItemProvider) target);
			Object value = wrapperItemProvider.getValue();
			Map<String, Object> extensions = IdentifiableUtil.getExtensions(value);
			if (extensions != null) {
				return Status.OK_STATUS;
			}
		} 
		if (target instanceof DelegateItemProvider) {
			DelegateItemProvider delegateItemProvider = ((DelegateItemProvider) target);
			Object value = delegateItemProvider.getWrapped();
			Map<String, Object> extensions = IdentifiableUtil.getExtensions(value);
			if (extensions != null) {
				return Status.OK_STATUS;
			}
		}
		return Status.CANCEL_STATUS;
	}

	@Override
	public boolean isSupportedType(TransferData transferType) {
		// Matches by type against the TransferData instances supplied by the requirement
		// transfer.
		Transfer requirementTransfer = (Transfer) RequirementUtils.getRequirementTransfer();
		TransferData[] supportedTypes = requirementTransfer.getSupportedTypes();
		for (int i = 0; i < supportedTypes.length; i++) {
			TransferData supportedType = supportedTypes[i];
			// Only the platform type code is compared; other fields of the TransferData are not
			// considered.
			if (supportedType.type==transferType.type) {
				return true;
			}
		}
		return false;
	}
	
	

}
