/*
 * Shows a dialog for renaming a folder, prefilled with the current name passed through
 * newInstance. The hosting activity must implement RenameFolderDialogListener. OK reports the
 * edited text to it and dismisses, while Cancel or any other cancellation reports
 * onRenameFolderDialogCancel through onCancel. The name field and remaining-characters view are
 * fields inherited from CreateChangeNodeDialogFragment.
 */
package com.pelladex.client.ui.directory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;

public class RenameFolderDialogFragment extends CreateChangeNodeDialogFragment {

    private static final String BUNDLE_KEY_NAME = "name";


    public interface RenameFolderDialogListener {

        void onRenameFolderDialogOk(String newName);

        void onRenameFolderDialogCancel();

    }


    private RenameFolderDialogListener mListener;


    /**
     * The name travels in the fragment arguments, which the framework keeps when the fragment is
     * recreated, so onCreateDialog can read it back.
     */
    public static RenameFolderDialogFragment newInstance(String folderName) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_NAME, folderName);

        RenameFolderDialogFragment fragment = new RenameFolderDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }


    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // set listener
        try {
            // The cast fails early with a message naming the activity, rather than later when a
            // button is pressed.
            mListener = (RenameFolderDialogListener) getActivity();
        } catch (ClassCastException e) {
            // the hosting activity does not implement the listener
            throw new ClassCastException((getActivity()).toString() +
                    " must implement " + RenameFolderDialogListener.class.getName() + "!");
        }

        // load parameters
        Bundle arguments = getArguments();

        // A fragment created without newInstance has no arguments and is rejected here.
        if (arguments == null) {
            throw new IllegalStateException("Arguments missing!");
        }

        String folderName = arguments.getString(BUNDLE_KEY_NAME);

        // build layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_name_validate,
                null);

        mNameView = layout.findViewById(R.id.view_name);
        mNameView.setText(folderName);
        mNameView.setHint(R.string.hint_folder_name);

        // Moves the cursor to the end of the prefilled name. This is skipped for a null name,
        // whose length cannot be read.
        if (folderName != null) {
            mNameView.setSelection(folderName.length());
        }

        mRemainingCharsView = layout.findViewById(R.id.view_chars);

        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_rename_folder)
                .setView(layout)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    mListener.onRenameFolderDialogOk(mNameView.getText().toString());
                    // dismiss does not count as a cancel, so OK never also triggers
                    // onRenameFolderDialogCancel.
                    getDialog().dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> getDialog().cancel());

        return builder.create();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached by the Cancel button through cancel() and by other cancellations such as the
        // back key. Each one informs the listener.
        super.onCancel(dialog);

        mListener.onRenameFolderDialogCancel();
    }

}
