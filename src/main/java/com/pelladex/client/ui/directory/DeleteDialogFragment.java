/*
 * Confirmation dialog for deleting nodes. It holds no node data and only reports the user's choice
 * to the hosting activity, which must implement DeleteDialogListener. OK calls onDeleteDialogOk,
 * while the cancel button or the back key goes through onCancel to onDeleteDialogCancel.
 */
package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;
import com.pelladex.client.ui.BaseDialogFragment;

/**
 * Dialog to delete nodes.
 */
public class DeleteDialogFragment extends BaseDialogFragment {
	
	public interface DeleteDialogListener {
		public void onDeleteDialogOk();
		public void onDeleteDialogCancel();
	}

	private DeleteDialogListener mListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			// listener is hosting activity
			mListener = ((DeleteDialogListener) getActivity());
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement " + DeleteDialogListener.class.getName() + "!");
		}
		
		return new AlertDialog.Builder(getContext())
			.setTitle(R.string.title_delete_items)
			.setMessage(R.string.message_q_delete)
			.setPositiveButton(R.string.ok, (dialog, which) -> mListener.onDeleteDialogOk())
			.setNegativeButton(R.string.cancel, (dialog, which) -> getDialog().cancel())
			.create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mListener.onDeleteDialogCancel();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
