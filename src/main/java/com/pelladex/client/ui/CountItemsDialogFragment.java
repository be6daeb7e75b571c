package com.pelladex.client.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;

/**
 * Dialog offering preset counts plus a free count; the entered text is handed back unchanged.
 * Subclasses set the resource ids below in newInstance, before createArgumentsBundle.
 */
public abstract class CountItemsDialogFragment extends AdvancedRadioGroupDialogFragment {
    //-----------------------------------------ATTRIBUTES---------------------------------------------------
    /**
     * Static, so they hold whatever the subclass last wrote. They are copied into the arguments
     * when a dialog is created.
     */
    protected static int titleResId;
    protected static int valuesResId;
    protected static int descriptionTemplatesResId;
    protected static int descriptionValuesResId;
    protected static int valuesUnitResId;

    private static final String BUNDLE_KEY_VALUES_UNIT = "values_unit";

    private EditText mValueEditText;

    //-----------------------------------------METHODS---------------------------------------------------
    protected static Bundle createArgumentsBundle(String preselectedValue) {
        Bundle arguments = createArgumentsBundle(
                titleResId,
                valuesResId,
                descriptionTemplatesResId,
                descriptionValuesResId,
                preselectedValue);
        arguments.putInt(BUNDLE_KEY_VALUES_UNIT, valuesUnitResId);
        return arguments;
    }

    @Override
    protected void initAdvancedView(Bundle savedInstanceState, String preselectedValue) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View advancedView = layoutInflater.inflate(
                R.layout.view_count_items,
                mAdvancedContainer);
        mValueEditText = advancedView.findViewById(R.id.view_count_items_value);
        TextView unitTextView = advancedView.findViewById(R.id.view_count_items_unit);
        unitTextView.setText(getArguments().getInt(BUNDLE_KEY_VALUES_UNIT));
        // Counts are ints, so the entry is kept within 1 and Integer.MAX_VALUE.
        mValueEditText.setFilters(new InputFilter[]{new MinMaxInputFilter(1L, (long) Integer.MAX_VALUE)});

        // Only on first creation; after recreation the EditText keeps its restored text.
        if (savedInstanceState == null) {
            mValueEditText.setText(preselectedValue);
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
