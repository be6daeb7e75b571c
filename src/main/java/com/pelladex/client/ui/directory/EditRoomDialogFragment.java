package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;

/**
 * Dialog for renaming a room. The host activity must implement EditRoomDialogListener, and both
 * results are sent to it.
 */
public class EditRoomDialogFragment extends CreateChangeNodeDialogFragment
{
    private static final String BUNDLE_KEY_NAME = "name";

    private EditRoomDialogListener mListener;

    public interface EditRoomDialogListener
    {
        void onEditRoomDialogOk(String name);
        void onEditRoomDialogCancel();
    }

    /**
     * The initial name is kept in the arguments so the dialog can be rebuilt after recreation. A
     * null name leaves the field empty.
     */
    public static EditRoomDialogFragment newInstance(String initName)
    {
        Bundle extras = new Bundle();
        extras.putString(BUNDLE_KEY_NAME, initName);

        EditRoomDialogFragment dialog = new EditRoomDialogFragment();
        dialog.setArguments(extras);

        return dialog;
    }

    /**
     * The listener is looked up each time the dialog is built, so after recreation it refers to
     * the current activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Verify that the host activity implements the callback interface
        try
        {
            // Keep the listener so we can send events to the host
            mListener = (EditRoomDialogListener) getActivity();
        }
        catch (ClassCastException e)
        {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + EditRoomDialogListener.class.getName() + "!");
        }

        Bundle arguments = getArguments();

        if (arguments == null)
        {
            throw new IllegalStateException("Arguments missing!");
        }

        String name = arguments.getString(BUNDLE_KEY_NAME);

        RelativeLayout content = (RelativeLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_name_validate, null);

        mNameView = content.findViewById(R.id.view_name);
        mNameView.setText(name);
        mNameView.setHint(R.string.hint_room_name);

        // Move the selection cursor to the end
        if (name != null)
        {
            // Unlike file names, room names have no extension to skip.
            mNameView.setSelection(name.length());
        }

        mRemainingCharsView = content.findViewById(R.id.view_chars);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
            .setTitle(R.string.title_edit_room)
            .setView(content)
            .setPositiveButton(R.string.ok,
                (dialog, id) -> {
                    // Send positive button event to host activity
                    mListener.onEditRoomDialogOk(mNameView.getText().toString());
                    // This is dismiss rather than cancel, so onCancel does not also report a
                    // cancel after OK.
                    getDialog().dismiss();
                })
            .setNegativeButton(R.string.cancel,
                (dialog, id) -> {
                    // Cancel dialog, which sends the cancel event to host activity
                    getDialog().cancel();
                });

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        // This also runs when the user presses back or touches outside the dialog, so every way of
        // leaving other than OK reports a cancel.
        super.onCancel(dialogInterface);
        // Send cancel event to host activity
        mListener.onEditRoomDialogCancel();
    }
}
