/*
 * Shows a single-button dialog with a title and message passed as plain strings, and tells a host
 * when the dialog goes away. If the dialog is nested in another fragment, that parent fragment is
 * the host; otherwise the activity is. The report is made from onDismiss, so OK, back press and a
 * touch outside all reach the listener the same way.
 */
package com.pelladex.client.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelladex.client.R;

public class ErrorDialogFragment extends BaseDialogFragment {

    public interface ErrorDialogListener {
        void onErrorDialogOk(String dialogTag);
    }

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_MESSAGE = "message";

    private ErrorDialogListener mListener;

    public static ErrorDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_MESSAGE, message);

        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ErrorDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // verify that the host implements the callback interface
        try {
            // some fragments are nested in other fragments, thus check for parent fragment first
            Fragment hostFragment = getParentFragment();
            Object hostActivity = getActivity();
            // The parent fragment takes precedence over the activity. The cast fails when the
            // chosen host does not implement ErrorDialogListener, even if the other one does.
            mListener = (ErrorDialogListener) ((hostFragment != null) ? hostFragment : hostActivity);
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + ErrorDialogListener.class.getName() + "!");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }
        String title = args.getString(BUNDLE_KEY_TITLE);
        String message = args.getString(BUNDLE_KEY_MESSAGE);

        //noinspection ConstantConditions
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }

    /**
     * Called for every way the dialog closes, including a cancel. The listener is skipped once the
     * fragment is no longer added, so a detached fragment does not call into its host.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (isAdded()) {
            mListener.onErrorDialogOk(getFragmentTag());
        }
    }

    /**
     * Returns an empty string when the fragment has no tag, so the listener never receives null.
     */
    private String getFragmentTag() {
        String fragmentTag = getTag();
        return (fragmentTag == null) ? "" : fragmentTag;
    }
}
