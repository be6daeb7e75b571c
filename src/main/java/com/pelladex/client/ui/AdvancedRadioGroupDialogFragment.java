package com.pelladex.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;

/**
 * Radio group dialog with preset values and one more choice, "custom", that opens an advanced
 * view for a value of the user's own. A preset is reported as soon as it is tapped; a custom value
 * is reported by the subclass in onPositiveButtonClick. The host activity must implement
 * AdvancedRadioGroupDialogListener.
 *
 * The three arrays have one entry per preset: its value, and a format template that is filled
 * with the description value to give its text, e.g. "%s downloads" with "5".
 */
public abstract class AdvancedRadioGroupDialogFragment extends BaseDialogFragment {

    public interface AdvancedRadioGroupDialogListener {
        void onAdvancedRadioGroupDialogSelect(String tag, String value);

        void onAdvancedRadioGroupDialogCancel(String tag);
    }

    /**
     * Accepts an edit only if the whole text is then a number from min to max. Deleting is always
     * possible, so the text can become empty.
     */
    protected static class MinMaxInputFilter implements InputFilter {

        private final long mMin;
        private final long mMax;

        public MinMaxInputFilter(long min, long max) {
            mMin = min;
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            String text = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            try {
                long value = Long.parseLong(text);
                if (value >= mMin && value <= mMax) {
                    // Null accepts the edit as typed.
                    return null;
                }
            } catch (NumberFormatException e) {
                // Not a number or out of long range: rejected below
            }
            return "";
        }
    }

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_VALUES = "values";
    private static final String BUNDLE_KEY_DESCRIPTION_TEMPLATES = "description_templates";
    private static final String BUNDLE_KEY_DESCRIPTION_VALUES = "description_values";
    private static final String BUNDLE_KEY_PRESELECTED_VALUE = "preselected_value";

    private static final String STATE_ADVANCED_VISIBLE = "advanced_visible";

    /**
     * Id of the custom radio button. The presets take their position as id, like in
     * RadioGroupDialogFragment.
     */
    private static final int ADVANCED_BUTTON_ID = 1000;

    protected AdvancedRadioGroupDialogListener mListener;

    /**
     * Subclasses inflate their advanced view into this container in initAdvancedView.
     */
    protected ViewGroup mAdvancedContainer;

    private RadioGroup mRadioGroup;
    private boolean mIsAdvancedVisible = false;

    protected static Bundle createArgumentsBundle(int titleResId, int valuesResId,
            int descriptionTemplatesResId, int descriptionValuesResId, String preselectedValue) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_TITLE, titleResId);
        args.putInt(BUNDLE_KEY_VALUES, valuesResId);
        args.putInt(BUNDLE_KEY_DESCRIPTION_TEMPLATES, descriptionTemplatesResId);
        args.putInt(BUNDLE_KEY_DESCRIPTION_VALUES, descriptionValuesResId);
        args.putString(BUNDLE_KEY_PRESELECTED_VALUE, preselectedValue);
        return args;
    }

    /**
     * Inflates the advanced view into mAdvancedContainer. Runs in onCreateDialog, before any call
     * of showAdvancedView.
     *
     * @param savedInstanceState Null on first creation.
     * @param preselectedValue The value the dialog was opened with.
     */
    protected abstract void initAdvancedView(Bundle savedInstanceState, String preselectedValue);

    /**
     * Reads the custom value and reports it to mListener. The dialog is dismissed afterwards.
     */
    protected abstract void onPositiveButtonClick();

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Verify that the host activity implements the callback interface
        try {
            mListener = (AdvancedRadioGroupDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + AdvancedRadioGroupDialogListener.class.getName() + "!");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }

        Resources resources = getResources();
        String title = resources.getString(args.getInt(BUNDLE_KEY_TITLE));
        String[] values = resources.getStringArray(args.getInt(BUNDLE_KEY_VALUES));
        String[] descriptionTemplates =
                resources.getStringArray(args.getInt(BUNDLE_KEY_DESCRIPTION_TEMPLATES));
        String[] descriptionValues =
                resources.getStringArray(args.getInt(BUNDLE_KEY_DESCRIPTION_VALUES));
        String preselectedValue = args.getString(BUNDLE_KEY_PRESELECTED_VALUE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_advanced_radio_group, null);

        mRadioGroup = root.findViewById(R.id.container_radio_buttons);
        mAdvancedContainer = root.findViewById(R.id.container_advanced);

        // Add radio buttons. A value that matches no preset is a custom one.
        boolean isPreset = false;
        for (int i = 0; i < values.length; i++) {
            boolean isSelected = values[i].equals(preselectedValue);
            isPreset |= isSelected;
            String text = String.format(descriptionTemplates[i], descriptionValues[i]);
            addRadioButton(i, values[i], text, isSelected);
        }
        addAdvancedRadioButton(!isPreset);

        initAdvancedView(savedInstanceState, preselectedValue);

        if (savedInstanceState != null) {
            mIsAdvancedVisible = savedInstanceState.getBoolean(STATE_ADVANCED_VISIBLE);
        } else {
            mIsAdvancedVisible = !isPreset;
        }
        mAdvancedContainer.setVisibility(mIsAdvancedVisible ? View.VISIBLE : View.GONE);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(root)
                .setPositiveButton(R.string.ok, (clickedDialog, id) -> onPositiveButtonClick())
                .setNegativeButton(R.string.cancel, (clickedDialog, id) ->
                        mListener.onAdvancedRadioGroupDialogCancel(getFragmentTag()))
                .create();

        // Lets the keyboard come up for the advanced view.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    private void addRadioButton(int pos, String value, String text, boolean isSelected) {
        RadioButton radioButton = inflateRadioButton(pos, text, isSelected);
        radioButton.setTag(value);
        radioButton.setOnClickListener((buttonView) -> {
            // Notify host activity of selection and dismiss this dialog
            mListener.onAdvancedRadioGroupDialogSelect(getFragmentTag(), value);
            getDialog().dismiss();
        });
    }

    private void addAdvancedRadioButton(boolean isSelected) {
        RadioButton radioButton = inflateRadioButton(ADVANCED_BUTTON_ID,
                getString(R.string.dialog_advanced_radio_group_custom), isSelected);
        radioButton.setOnClickListener((buttonView) -> showAdvancedView());
    }

    private RadioButton inflateRadioButton(int id, String text, boolean isSelected) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflating with a root attaches the item and returns the group itself. The lookup below
        // relies on earlier buttons already having had their id replaced.
        View root = inflater.inflate(R.layout.view_radio_group_item, mRadioGroup);

        RadioButton radioButton = root.findViewById(R.id.radio_button);
        radioButton.setId(id);
        radioButton.setText(text);
        radioButton.setChecked(isSelected);
        return radioButton;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The positive button exists only now. It reports the custom value, so it is enabled only
        // while the advanced view is shown.
        if (mIsAdvancedVisible) {
            showAdvancedView();
        } else {
            setPositiveButtonEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_ADVANCED_VISIBLE, mIsAdvancedVisible);
    }

    /**
     * Shows the advanced view and selects the custom choice. Subclasses call super and then focus
     * their input.
     */
    protected void showAdvancedView() {
        mIsAdvancedVisible = true;
        mAdvancedContainer.setVisibility(View.VISIBLE);
        mRadioGroup.check(ADVANCED_BUTTON_ID);
        setPositiveButtonEnabled(true);
    }

    protected void showKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back and outside-touch cancels are reported here, separately from the negative button.
        super.onCancel(dialog);

        mListener.onAdvancedRadioGroupDialogCancel(getFragmentTag());
    }

    /**
     * Never null. Returns an empty string when shown without a tag.
     */
    protected String getFragmentTag() {
        String tag = getTag();
        if (tag == null) {
            tag = "";
        }
        return tag;
    }
}
