/*
 * Alert dialog for naming a new folder, built on CreateChangeNodeDialogFragment. Its name checks
 * decide whether the Create button is enabled. onCreateDialog must assign mNameView and
 * mRemainingCharsView, because the base class's onStart configures those views later. Create sends
 * the current text to the hosting activity, and both the cancel button and the back key reach
 * onCancel, which notifies that activity.
 */
package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;

/**
 * Dialog to create new folder.
 */
public class CreateFolderDialogFragment extends CreateChangeNodeDialogFragment {

	public interface CreateFolderDialogListener {
		public void onCreateFolderDialogCreate(String name);
		public void onCreateFolderDialogCancel();
	}

	private CreateFolderDialogListener mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			// listener is hosting activity
			mListener = ((CreateFolderDialogListener) getActivity());
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement " + CreateFolderDialogListener.class.getName() + "!");
		}
		
		// The layout is inflated with a null parent because the AlertDialog supplies the container
		// through setView.
		RelativeLayout v = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_name_validate, null);
		mNameView = v.findViewById(R.id.view_name);
		mNameView.setHint(R.string.hint_folder_name);
		mRemainingCharsView = v.findViewById(R.id.view_chars);
		return new AlertDialog.Builder(getContext())
			.setTitle(R.string.title_create_folder)
			.setView(v)
			.setPositiveButton(R.string.create, (dialog, which) -> {
					mListener.onCreateFolderDialogCreate(mNameView.getText().toString());
					// Dismissing does not call onCancel, so the cancel callback is not also sent
					// after a create.
					getDialog().dismiss();
			    })
			.setNegativeButton(R.string.cancel, (dialog, which) -> getDialog().cancel())
			.create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mListener.onCreateFolderDialogCancel();
	}

}
