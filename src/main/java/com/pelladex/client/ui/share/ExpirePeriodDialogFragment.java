/*
 * Lets the user choose how long shared files stay available, either from the preset radio options
 * or by typing a custom number into an extra field. newInstance packs the resource ids and the
 * preselected value into the arguments. The base dialog then calls initAdvancedView to build the
 * field, showAdvancedView when custom entry is shown, and onPositiveButtonClick to report the
 * typed text to its listener under this fragment's tag.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelladex.client.R;
import com.pelladex.client.ui.AdvancedRadioGroupDialogFragment;
import com.pelladex.client.util.UiUtils;

public class ExpirePeriodDialogFragment extends AdvancedRadioGroupDialogFragment {
    //-----------------------------------------ATTRIBUTES---------------------------------------------------
    private EditText mValueEditText;

    //-----------------------------------------METHODS---------------------------------------------------
    public static ExpirePeriodDialogFragment newInstance(String preselectedValue) {
        Bundle arguments = createArgumentsBundle(
                R.string.shares_dialog_delete_uploads_title,
                R.array.shares_files_expire_period_values,
                R.array.share_files_expire_period_description_templates,
                R.array.shares_files_expire_period_description_values,
                preselectedValue);
        ExpirePeriodDialogFragment fragment = new ExpirePeriodDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initAdvancedView(Bundle savedInstanceState, String preselectedValue) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View advancedView = layoutInflater.inflate(
                R.layout.view_expire_period,
                mAdvancedContainer);
        mValueEditText = advancedView.findViewById(R.id.view_expire_period_value);
        // The filter gets the bounds 1 and Integer.MAX_VALUE, so the typed period is expected to
        // fit in an int.
        mValueEditText.setFilters(new InputFilter[]{new MinMaxInputFilter(1L, (long) Integer.MAX_VALUE)});

        // After recreation the EditText restores its own text, so the preset is written only on
        // first creation; writing it again would wipe what the user typed.
        if (savedInstanceState == null) {
            mValueEditText.setText(preselectedValue);
        }
    }

    @Override
    protected void showAdvancedView() {
        super.showAdvancedView();
        mValueEditText.requestFocus();
        // Puts the cursor after any existing text before the keyboard opens.
        mValueEditText.setSelection(mValueEditText.getText().length());
        showKeyboard(mValueEditText);
    }

    @Override
    protected void onPositiveButtonClick() {
        // The text is sent unparsed, so an empty field is reported as an empty string.
        String value = mValueEditText.getText().toString();
        mListener.onAdvancedRadioGroupDialogSelect(getFragmentTag(), value);
    }

    @Override
    public void onStart() {
        super.onStart();
        int accentColor = mBrandingHelper.getAccentColor();
        UiUtils.setEditTextBgColor(mValueEditText, accentColor);
    }
}
