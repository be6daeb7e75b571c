/*
 * Lets the user choose a share quota from preset options, or type a custom amount with an MB, GB
 * or TB unit. It converts between that number and unit pair and a plain byte count. On open, the
 * preselected byte count is split into the largest decimal unit that divides it evenly plus a
 * whole number. On confirm, the number times the unit goes back to the listener as a byte string,
 * capped so the product cannot overflow a long.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelladex.client.R;
import com.pelladex.client.ui.AdvancedRadioGroupDialogFragment;
import com.pelladex.client.util.UiUtils;

public class MaxQuotaDialogFragment extends AdvancedRadioGroupDialogFragment {
    //-----------------------------------------ATTRIBUTES---------------------------------------------------
    private EditText mValueEditText;
    private Spinner mUnitSpinner;

    /**
     * These are spinner positions: they are passed to setSelection and compared with
     * getSelectedItemPosition, so they must match the order of the unit entries in the layout.
     */
    private static final int UNIT_MB = 0;
    private static final int UNIT_GB = 1;
    private static final int UNIT_TB = 2;

    // Decimal unit sizes in bytes
    private static final long MEGABYTE = 1000000L;
    private static final long GIGABYTE = 1000000000L;
    private static final long TERABYTE = 1000000000000L;

    private static final long MAX_QUOTA = Long.MAX_VALUE;

    //-----------------------------------------METHODS---------------------------------------------------
    public static MaxQuotaDialogFragment newInstance(String preselectedValue) {
        Bundle arguments = createArgumentsBundle(
                R.string.shares_dialog_max_quota_title,
                R.array.shares_max_quota_values,
                R.array.shares_max_quota_description_templates,
                R.array.shares_max_quota_description_values,
                preselectedValue);
        MaxQuotaDialogFragment fragment = new MaxQuotaDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initAdvancedView(Bundle savedInstanceState, String preselectedValue) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View advancedView = layoutInflater.inflate(
                R.layout.view_max_quota,
                mAdvancedContainer);

        // Throws NumberFormatException if the preselected value is not a whole number. For
        // example, 2000000000000 gives TB and 2, and 1500000000 gives MB and 1500. Zero gives TB
        // and 0, and 1500 is not a whole megabyte, so it stays MB with value 0.
        long quota = Long.parseLong(preselectedValue);
        int preselectedUnit = UNIT_MB;
        long preselectedValueMinusUnit = 0;
        if (quota % TERABYTE == 0) {
            preselectedUnit = UNIT_TB;
            preselectedValueMinusUnit = quota / TERABYTE;
        } else if (quota % GIGABYTE == 0) {
            preselectedUnit = UNIT_GB;
            preselectedValueMinusUnit = quota / GIGABYTE;
        } else {
            if (quota % MEGABYTE == 0) {
                preselectedValueMinusUnit = quota / MEGABYTE;
            }
        }

        mValueEditText = advancedView.findViewById(R.id.view_quota_value);
        mUnitSpinner = advancedView.findViewById((R.id.view_quota_unit));
        mValueEditText.setFilters(new InputFilter[]{new MinMaxInputFilter(1L, MAX_QUOTA)});

        if (savedInstanceState == null) {
            mValueEditText.setText(Long.toString(preselectedValueMinusUnit));
            mUnitSpinner.setSelection(preselectedUnit);
        }
    }

    @Override
    protected void showAdvancedView() {
        super.showAdvancedView();
        mValueEditText.requestFocus();
        mValueEditText.setSelection(mValueEditText.getText().length());
        showKeyboard(mValueEditText);
    }

    @Override
    protected void onPositiveButtonClick() {
        // An empty field reads as 0, no quota.
        String text = mValueEditText.getText().toString();
        long value = !text.isEmpty() ? Long.parseLong(text) : 0;
        long multiplier = 0;
        switch (mUnitSpinner.getSelectedItemPosition()) {
            case UNIT_MB:
                multiplier = MEGABYTE;
                break;
            case UNIT_GB:
                multiplier = GIGABYTE;
                break;
            case UNIT_TB:
                multiplier = TERABYTE;
                break;
            default:
                break;
        }
        // Clamps before multiplying so the product stays within a long. With TB, Long.MAX_VALUE /
        // TERABYTE is 9223372, so typing 10000000 sends 9223372000000000000. If no unit position
        // matched, the multiplier stays 0 and the result is 0.
        if (multiplier != 0 && value > MAX_QUOTA / multiplier) {
            value = MAX_QUOTA / multiplier;
        }
        value *= multiplier;
        mListener.onAdvancedRadioGroupDialogSelect(getFragmentTag(), Long.toString(value));
    }

    @Override
    public void onStart() {
        super.onStart();
        int accentColor = mBrandingHelper.getAccentColor();
        UiUtils.setEditTextBgColor(mValueEditText, accentColor);
    }
}
