/*
 * Builds an error alert saying the encryption password has not been set or not been entered,
 * chosen by a mode stored in the fragment arguments. Button presses and cancellation are reported
 * to the hosting activity. That activity must implement EncryptSetupDialogListener, or
 * onCreateDialog throws. Create it through newInstance so the mode is available again after
 * recreation.
 */
package com.pelladex.client.ui.crypto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;
import com.pelladex.client.ui.BaseDialogFragment;

public class EncryptSetupDialogFragment extends BaseDialogFragment {

    // Modes
    public static final int MODE_SET = 1;
    public static final int MODE_ENTER = 2;

    // Listener
    public interface EncryptSetupDialogListener {
        void onEncryptSetupDialogOk();
        void onEncryptSetupDialogCancel();
    }

    // Bundle keys
    private static final String BUNDLE_KEY_MODE = "mode";

    // Listener
    private EncryptSetupDialogListener mListener;

    /**
     * The mode goes into the arguments bundle rather than a field, so it is still present when the
     * dialog is recreated.
     */
    public static EncryptSetupDialogFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_MODE, mode);

        EncryptSetupDialogFragment fragment = new EncryptSetupDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get listener
        try {
            // The listener is captured here, so onCancel depends on onCreateDialog having run
            // first.
            mListener = (EncryptSetupDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement "
                    + EncryptSetupDialogFragment.EncryptSetupDialogListener.class.getName() + "!");
        }

        // Get content
        Bundle args = getArguments();

        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }

        // Get mode
        int mode = args.getInt(BUNDLE_KEY_MODE, 0);

        // Create dialog
        String content = null;

        switch (mode) {
            case MODE_SET:
                // The message is the error text, a blank line, then the intro text for the
                // matching mode.
                content = getString(R.string.encrypt_error_message_password_not_set)
                        + "\n\n"
                        + getString(R.string.encrypt_intro_set_password);
                break;
            case MODE_ENTER:
                content = getString(R.string.encrypt_error_message_password_not_entered)
                        + "\n\n"
                        + getString(R.string.encrypt_intro_enter_password);
                break;
            default:
                throw new IllegalArgumentException("Invalid mode!");
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_error)
                .setMessage(content)
                .setPositiveButton(R.string.encrypt_info_set_pw_action, ((dialog, which) -> {
                    mListener.onEncryptSetupDialogOk();
                }))
                .setNegativeButton(R.string.cancel, ((dialog, which) -> {
                    mListener.onEncryptSetupDialogCancel();
                }))
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Closing the dialog without a button, for example with back, also reaches the listener as
        // a cancel.
        mListener.onEncryptSetupDialogCancel();
    }

}
