/*
 * Alert dialog for naming a new room, sharing the validating name layout and checks of
 * CreateChangeNodeDialogFragment. The hosting activity must implement CreateRoomDialogListener.
 * The views are bound here before the base class's onStart applies the filters, the tint and the
 * first validation. Create passes the entered text on, and cancelling in any way routes through
 * onCancel to onCreateRoomDialogCancel.
 */
package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;

/**
 * Dialog to create new room.
 */
public class CreateRoomDialogFragment extends CreateChangeNodeDialogFragment {

	public interface CreateRoomDialogListener {
		public void onCreateRoomDialogCreate(String name);
		public void onCreateRoomDialogCancel();
	}

	private CreateRoomDialogListener mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			// listener is hosting activity
			mListener = ((CreateRoomDialogListener) getActivity());
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement " + CreateRoomDialogListener.class.getName() + "!");
		}
		
		// A null parent is used here because the AlertDialog provides the container when setView
		// is called.
		RelativeLayout v = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_name_validate, null);
		mNameView = v.findViewById(R.id.view_name);
		mNameView.setHint(R.string.hint_room_name);
		mRemainingCharsView = v.findViewById(R.id.view_chars);
		return new AlertDialog.Builder(getContext())
			.setTitle(R.string.title_create_room)
			.setView(v)
			.setPositiveButton(R.string.create, (dialog, which) -> {
					mListener.onCreateRoomDialogCreate(mNameView.getText().toString());
					// dismiss rather than cancel is used here, so the cancel listener is not
					// called after a successful create.
					getDialog().dismiss();
			    })
			.setNegativeButton(R.string.cancel, (dialog, which) -> getDialog().cancel())
			.create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mListener.onCreateRoomDialogCancel();
	}

}
