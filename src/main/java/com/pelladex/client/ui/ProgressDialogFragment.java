/*
 * Shows an indeterminate progress spinner and a message in an AlertDialog without buttons. The
 * message and the cancelable flag are stored in the arguments by newInstance and read back in
 * onCreateDialog. When the dialog is cancelled, the host is told through ProgressDialogListener
 * along with the fragment's tag. The host is the parent fragment if there is one, otherwise the
 * activity.
 */
package com.pelladex.client.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;

public class ProgressDialogFragment extends BaseDialogFragment {

    /**
     * Implemented by the host; receives the tag the dialog was shown with, or an empty string when
     * it had none.
     */
    public interface ProgressDialogListener {
        void onProgressDialogCancel(String tag);
    }

    private static final String BUNDLE_KEY_MESSAGE = "message";
    private static final String BUNDLE_KEY_CANCELABLE = "cancelable";

    private ProgressDialogListener mListener;

    /**
     * Keeps the values in the arguments bundle so they survive fragment recreation; onCreateDialog
     * reads them back from there.
     */
    public static ProgressDialogFragment newInstance(@Nullable String message, boolean isCancelable) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MESSAGE, message);
        args.putBoolean(BUNDLE_KEY_CANCELABLE, isCancelable);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Verify that the host implements the callback interface
        try {
            // Instantiate the ProgressDialogListener so we can send events to the host
            // (parent fragment if present, otherwise the activity)
            Object activity = getActivity();
            Fragment parentFragment = getParentFragment();
            // A host that does not implement the interface fails this cast, and the failure is
            // rethrown as a ClassCastException with a descriptive message.
            mListener = (ProgressDialogListener) (parentFragment != null ? parentFragment : activity);
        } catch (ClassCastException e) {
            // The host doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + ProgressDialogListener.class.getName() + "!");
        }

        // Get branding helper
        BrandingHelper brandingHelper =
                ((PelladexApplication) getActivity().getApplication()).getBrandingHelper();

        Bundle args = getArguments();
        if (args == null) {
            // The dialog cannot be built without the values from newInstance, so a fragment
            // created any other way fails here.
            throw new IllegalStateException("Arguments missing!");
        }

        String message = args.getString(BUNDLE_KEY_MESSAGE);
        boolean isCancelable = args.getBoolean(BUNDLE_KEY_CANCELABLE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout progressBarView = (LinearLayout) inflater.inflate(R.layout.dialog_progress, null);
        // Style the progress bar
        ProgressBar progressBar = progressBarView.findViewById(R.id.view_progress_bar);
        // Set view style
        final @ColorInt int brandingPrimaryColor = brandingHelper.getAccentColor();
        UiUtils.setProgressBarColor(progressBar, false, brandingPrimaryColor);

        // Add message
        TextView messageView = progressBarView.findViewById(R.id.view_message);

        messageView.setText(message);

        // Cancelability is set on the fragment. Since the dialog has no buttons, a cancel has to
        // come from outside its content, such as the back key.
        setCancelable(isCancelable);

        return new AlertDialog.Builder(getContext())
                .setView(progressBarView)
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        // Send the progress dialog cancel event back to host fragment or activity
        if (isAdded()) {
            // The check skips the callback once the fragment is no longer attached to its host.
            mListener.onProgressDialogCancel(getFragmentTag());
        }
    }

    /**
     * Maps a missing tag to an empty string so listeners never receive null.
     */
    private String getFragmentTag() {
        String tag = getTag();
        if (tag == null) {
            tag = "";
        }
        return tag;
    }
}
