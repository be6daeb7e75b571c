/*
 * Shows a single-button informational dialog with a title and message passed as strings, and an
 * argument that says whether back or a touch outside may close it. Like the error dialog, it
 * reports any dismissal to its parent fragment when nested, otherwise to the activity. This lets a
 * host continue its flow after the user has seen the message, whichever way the dialog was closed.
 */
package com.pelladex.client.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelladex.client.R;

public class InfoDialogFragment extends BaseDialogFragment {

    public interface InfoDialogListener {
        void onInfoDialogOk(String dialogTag);
    }

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_MESSAGE = "message";
    private static final String BUNDLE_KEY_CANCELABLE = "cancelable";

    private InfoDialogListener mListener;

    public static InfoDialogFragment newInstance(String title, String message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_MESSAGE, message);
        args.putBoolean(BUNDLE_KEY_CANCELABLE, cancelable);

        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public InfoDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // verify that the host implements the callback interface
        try {
            // some fragments are nested in other fragments, thus check for parent fragment first
            Fragment hostFragment = getParentFragment();
            Object hostActivity = getActivity();
            // The parent fragment wins over the activity when both exist; the one chosen must
            // implement InfoDialogListener or the cast fails.
            mListener = (InfoDialogListener) ((hostFragment != null) ? hostFragment : hostActivity);
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + InfoDialogListener.class.getName() + "!");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }
        String title = args.getString(BUNDLE_KEY_TITLE);
        String message = args.getString(BUNDLE_KEY_MESSAGE);
        // A missing flag reads as false, making the dialog non-cancelable.
        boolean isCancelable = args.getBoolean(BUNDLE_KEY_CANCELABLE);
        // Set on the fragment rather than the builder, because the fragment applies its own
        // cancelable flag to the dialog it hosts.
        setCancelable(isCancelable);

        //noinspection ConstantConditions
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }

    /**
     * Runs for OK, for a permitted cancel and for any other dismissal. Skipping it while the
     * fragment is not added keeps a detached fragment from calling its host.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (isAdded()) {
            mListener.onInfoDialogOk(getFragmentTag());
        }
    }

    /**
     * Empty string instead of null when the fragment was added without a tag.
     */
    private String getFragmentTag() {
        String fragmentTag = getTag();
        return (fragmentTag == null) ? "" : fragmentTag;
    }
}
