/*
 * Presents a single choice as radio buttons in an AlertDialog with a title and a cancel button.
 * The choices come from parallel value and text arrays, and the current value, all passed to
 * newInstance. Tapping a button reports its value to the host activity and dismisses the dialog.
 * The cancel button and cancelling the dialog both report a cancel instead. Each callback carries
 * the fragment's tag so one activity can tell several such dialogs apart.
 */
package com.pelladex.client.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;

public class RadioGroupDialogFragment extends BaseDialogFragment {

    /**
     * Implemented by the host activity; only the activity is cast, never a parent fragment.
     */
    public interface RadioGroupDialogListener {
        void onRadioGroupDialogSelect(String tag, String value);

        void onRadioGroupDialogCancel(String tag);
    }

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_VALUES = "values";
    private static final String BUNDLE_KEY_TEXTS = "texts";
    private static final String BUNDLE_KEY_VALUE = "value";

    private RadioGroupDialogListener mListener;

    private RadioGroup mRadioGroup;

    /**
     * values and texts are parallel, pairing each returned value with its label at the same index,
     * so texts needs at least as many entries as values.
     */
    public static RadioGroupDialogFragment newInstance(@Nullable String title,
            @NonNull String[] values, @NonNull String[] texts, @NonNull String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putStringArray(BUNDLE_KEY_VALUES, values);
        args.putStringArray(BUNDLE_KEY_TEXTS, texts);
        args.putString(BUNDLE_KEY_VALUE, value);

        RadioGroupDialogFragment fragment = new RadioGroupDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the RadioGroupDialogListener so we can send events to the host
            mListener = (RadioGroupDialogListener) getActivity();
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + RadioGroupDialogListener.class.getName() + "!");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }

        String title = args.getString(BUNDLE_KEY_TITLE);
        String[] values = args.getStringArray(BUNDLE_KEY_VALUES);
        String[] texts = args.getStringArray(BUNDLE_KEY_TEXTS);
        String value = args.getString(BUNDLE_KEY_VALUE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_radio_group, null);

        // Add radio buttons
        mRadioGroup = root.findViewById(R.id.container_radio_buttons);

        // A button is checked when its value equals the current value; with no match, no button
        // starts checked.
        for (int i = 0; i < values.length; i++) {
            boolean isSelected = values[i].equals(value);
            addRadioButton(i, values[i], texts[i], isSelected);
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(root)
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    // Pressing the negative button dismisses the dialog rather than cancelling it,
                    // so this is the cancel notice for that path, while onCancel covers back and
                    // similar cancels.
                    mListener.onRadioGroupDialogCancel(getFragmentTag());
                })
                .create();
    }

    private void addRadioButton(int pos, @NonNull String value, @NonNull String text, boolean isSelected) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflating with mRadioGroup as the parent attaches the item and returns the group itself,
        // so the lookup below searches every button added so far.
        View root = inflater.inflate(R.layout.view_radio_group_item, mRadioGroup);

        RadioButton radioButton =
                root.findViewById(R.id.radio_button);
        // Ids become positions 0, 1, 2 and so on. Because earlier buttons lose the layout id this
        // way, the lookup above finds only the newly added button.
        radioButton.setId(pos);
        // The value is kept on the tag and also captured by the click lambda; the captured copy is
        // what gets reported.
        radioButton.setTag(value);
        radioButton.setText(text);
        radioButton.setChecked(isSelected);
        radioButton.setOnClickListener((buttonView) -> {
            // Notify host activity of selection and dismiss this dialog
            mListener.onRadioGroupDialogSelect(getFragmentTag(), value);
            // Dismissing rather than cancelling keeps onCancel from also reporting a cancel after
            // a selection.
            getDialog().dismiss();
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        // Send the radio group dialog cancel event back to host activity
        mListener.onRadioGroupDialogCancel(getFragmentTag());
    }

    /**
     * Same null-to-empty mapping as the progress dialog, so listeners get a non-null tag.
     */
    private String getFragmentTag() {
        String tag = getTag();
        if (tag == null) {
            tag = "";
        }
        return tag;
    }
}
