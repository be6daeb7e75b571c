/*
 * Shows a dialog for editing a free-text note, prefilled from the arguments, with an optional
 * description above the input field. Saving hands the current text to the host activity. Cancel,
 * back press or a touch outside report a cancel instead. The input field is created in
 * onCreateDialog and kept in mNoteView, which onStart then colors and focuses using the accent
 * color from the inherited mBrandingHelper.
 */
package com.pelladex.client.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;
import com.google.android.material.textfield.TextInputLayout;

public class NoteDialogFragment extends BaseDialogFragment {

    public interface NoteDialogListener {
        void onNoteDialogSave(String note);
        void onNoteDialogCancel();
    }

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_DESCRIPTION = "description";
    private static final String BUNDLE_KEY_NOTE = "note";

    private NoteDialogListener mListener;

    private EditText mNoteView;

    public static NoteDialogFragment newInstance(String title, String description, String note) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_DESCRIPTION, description);
        args.putString(BUNDLE_KEY_NOTE, note);

        NoteDialogFragment fragment = new NoteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NoteDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // verify that the host implements the callback interface
        try {
            // Only the activity is accepted as host here, unlike the dialogs that first check for
            // a parent fragment.
            mListener = (NoteDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + NoteDialogListener.class.getName() + "!");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }
        String title = args.getString(BUNDLE_KEY_TITLE);
        String description = args.getString(BUNDLE_KEY_DESCRIPTION);
        String note = args.getString(BUNDLE_KEY_NOTE);

        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        @SuppressLint("InflateParams")
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_notes, null);

        TextView descriptionView = view.findViewById(R.id.view_description);
        mNoteView = ((TextInputLayout) view.findViewById(R.id.container_note)).getEditText();

        // The description is shown only when one is given; otherwise its visibility is left as the
        // layout defines it.
        if (description != null) {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }

        // After recreation the field gets its text back from the dialog's saved view state, so
        // setting the argument here would overwrite what the user had typed.
        if (savedInstanceState == null) {
            mNoteView.setText(note);
        }

        //noinspection ConstantConditions
        AlertDialog noteDialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.ok, (clickedDialog, whichButton) -> {
                    // Sends the text as typed, which may be empty; a null note argument gives an
                    // empty field and so an empty string here.
                    mListener.onNoteDialogSave(mNoteView.getText().toString());
                    // Dismissing rather than cancelling keeps onCancel from running, so a save is
                    // never followed by a cancel callback.
                    getDialog().dismiss();
                })
                .setNegativeButton(R.string.cancel, (clickedDialog, whichButton) -> getDialog().cancel())
                .create();

        // Asks for the soft keyboard as soon as the dialog window appears.
        noteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return noteDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the field is colored and focused again each time the dialog
        // becomes visible.
        int accentColor = mBrandingHelper.getAccentColor();
        UiUtils.setEditTextBgColor(mNoteView, accentColor);

        // focus on EditText and show soft keyboard to enter note directly
        mNoteView.requestFocus();

        // if we have a note, remove cursor
        if (mNoteView.getText().toString().length() > 0) {
            // The length check uses the field's current text, which after recreation is the
            // restored edit rather than the argument.
            mNoteView.clearFocus();
        }
    }

    /**
     * Reached from the Cancel button, which calls cancel(), as well as from back press or a touch
     * outside.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        mListener.onNoteDialogCancel();
    }
}
