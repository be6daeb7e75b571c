package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;

/**
 * Dialog for renaming a file. The host activity must implement EditFileDialogListener, and both
 * results are sent to it.
 */
public class EditFileDialogFragment extends CreateChangeNodeDialogFragment
{
    private static final String BUNDLE_KEY_NAME = "name";

    private EditFileDialogListener mListener;

    public interface EditFileDialogListener
    {
        void onEditFileDialogOk(String name);
        void onEditFileDialogCancel();
    }

    /**
     * The initial name is kept in the arguments so the dialog can be rebuilt after recreation. A
     * null name leaves the field empty and skips cursor placement.
     */
    public static EditFileDialogFragment newInstance(String initName)
    {
        Bundle extras = new Bundle();
        extras.putString(BUNDLE_KEY_NAME, initName);

        EditFileDialogFragment dialog = new EditFileDialogFragment();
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
            mListener = (EditFileDialogListener) getActivity();
        }
        catch (ClassCastException e)
        {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + EditFileDialogListener.class.getName() + "!");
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
        mNameView.setHint(R.string.hint_file_name);

        // Move the selection cursor to the position before the file extension
        if (name != null)
        {
            int lastDotPos = name.lastIndexOf(".");
            if (lastDotPos >= 0 && lastDotPos < name.length())
            {
                // For example, "report.pdf" puts the cursor at 6, just before ".pdf", so typing
                // changes the base name.
                mNameView.setSelection(lastDotPos);
            }
            else
            {
                // With no dot, the cursor goes to the end of the name.
                mNameView.setSelection(name.length());
            }
        }

        mRemainingCharsView = content.findViewById(R.id.view_chars);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
            .setTitle(R.string.title_edit_file)
            .setView(content)
            .setPositiveButton(R.string.ok,
                (dialog, id) -> {
                    // Send positive button event to host activity
                    mListener.onEditFileDialogOk(mNameView.getText().toString());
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
        mListener.onEditFileDialogCancel();
    }
}
