/*
 * Shows a two-button confirmation dialog whose title, message and button labels are string
 * resource ids passed in as arguments. The host activity gets a positive or a negative call
 * together with this fragment's tag, so one activity can tell several of these dialogs apart. A
 * cancel, when cancelling is allowed, is reported through the negative callback as well, so the
 * host only needs to handle the two decisions.
 */
package com.pelladex.client.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

public class DecisionDialogFragment  extends BaseDialogFragment {

    public interface DecisionDialogListener {
        void onDecisionDialogPositive(String dialogTag);
        void onDecisionDialogNegative(String dialogTag);
    }

    private static final String BUNDLE_KEY_CANCELABLE = "cancelable";
    private static final String BUNDLE_KEY_TITLE_TEXT_ID = "title_text_id";
    private static final String BUNDLE_KEY_MESSAGE_TEXT_ID = "message_text_id";
    private static final String BUNDLE_KEY_POS_BUTTON_TEXT_ID = "pos_button_text_id";
    private static final String BUNDLE_KEY_NEG_BUTTON_TEXT_ID = "neg_button_text_id";

    private DecisionDialogListener mListener;

    /**
     * Shorthand for a dialog that can be cancelled with back or a touch outside.
     */
    public static DecisionDialogFragment newInstance(int titleTextId, int messageTextId, int posButtonTextId, int negButtonTextId) {
        return newInstance(true, titleTextId, messageTextId, posButtonTextId, negButtonTextId);
    }

    public static DecisionDialogFragment newInstance(boolean isCancelable, int titleTextId, int messageTextId, int posButtonTextId, int negButtonTextId) {
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_CANCELABLE, isCancelable);
        args.putInt(BUNDLE_KEY_TITLE_TEXT_ID, titleTextId);
        args.putInt(BUNDLE_KEY_MESSAGE_TEXT_ID, messageTextId);
        args.putInt(BUNDLE_KEY_POS_BUTTON_TEXT_ID, posButtonTextId);
        args.putInt(BUNDLE_KEY_NEG_BUTTON_TEXT_ID, negButtonTextId);

        DecisionDialogFragment fragment = new DecisionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DecisionDialogFragment() {
    }

    /**
     * Binds the host activity as listener, failing with a ClassCastException that names the
     * interface if the activity does not implement it. It then reads the five arguments and builds
     * an AlertDialog. A missing cancelable flag defaults to true and a missing text id defaults to
     * 0. Both button lambdas read the tag at click time rather than at build time.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // verify that the host implements the callback interface
        try {
            mListener = (DecisionDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + DecisionDialogListener.class.getName() + "!");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }

        boolean isCancelable = args.getBoolean(BUNDLE_KEY_CANCELABLE, true);
        int titleTextId = args.getInt(BUNDLE_KEY_TITLE_TEXT_ID, 0);
        int messageTextId = args.getInt(BUNDLE_KEY_MESSAGE_TEXT_ID, 0);
        int posButtonTextId = args.getInt(BUNDLE_KEY_POS_BUTTON_TEXT_ID, 0);
        int negButtonTextId = args.getInt(BUNDLE_KEY_NEG_BUTTON_TEXT_ID, 0);

        //noinspection ConstantConditions
        return new AlertDialog.Builder(getContext())
                .setTitle(titleTextId)
                .setMessage(messageTextId)
                .setCancelable(isCancelable)
                .setPositiveButton(posButtonTextId, (dialog, which) -> mListener.onDecisionDialogPositive(getFragmentTag()))
                .setNegativeButton(negButtonTextId, (dialog, which) -> mListener.onDecisionDialogNegative(getFragmentTag()))
                .create();
    }

    /**
     * Maps a cancel to the negative outcome. A click on the negative button dismisses the dialog
     * without cancelling it, so the host gets only one negative call per dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        mListener.onDecisionDialogNegative(getFragmentTag());
    }

    /**
     * Returns an empty string when the fragment was shown without a tag, so listeners never
     * receive null.
     */
    private String getFragmentTag() {
        String fragmentTag = getTag();
        return (fragmentTag == null) ? "" : fragmentTag;
    }
}
