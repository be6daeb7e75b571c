/*
 * Shows a date picker dialog that opens on a given day, allows only days after today, and reports
 * the chosen date or a cancel to the host activity. The opening day comes from the arguments on
 * first creation, from saved state after recreation, and otherwise from the current date.
 * onCreateDialog builds the dialog and keeps the picker in fields, and later calls rely on those
 * fields: onSaveInstanceState reads the picker's fields and onStart colors the dialog. The
 * callback Calendar keeps the current time of day, and only year, month and day come from the
 * picker.
 */
package com.pelladex.client.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

    public interface DatePickerDialogListener {
        void onDateSet(Calendar date);
        void onDateCancel();
    }

    private static final String STATE_KEY_DATE = "date";
    /**
     * Arguments and saved state are separate bundles, so sharing the key "date" causes no clash
     * between them.
     */
    private static final String BUNDLE_KEY_DATE = STATE_KEY_DATE;

    protected PelladexApplication mApplication;
    protected BrandingHelper mBrandingHelper;

    private DatePickerDialog mDatePickerDialog;
    private DatePicker mDatePicker;
    private DatePickerDialogListener mListener;
    private Calendar mDate;

    /**
     * A null date is allowed: onCreateDialog then falls back to the current date.
     */
    public static DatePickerDialogFragment newInstance(Calendar date) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_DATE, date);

        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DatePickerDialogFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The day currently shown on the picker is saved, not the confirmed one, so a selection
        // the user has scrolled to but not confirmed survives recreation. This needs mDatePicker,
        // which is only set once onCreateDialog has run.
        Calendar date = Calendar.getInstance();
        date.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        outState.putSerializable(STATE_KEY_DATE, date);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // verify that the host implements the callback interface
        try {
            mListener = (DatePickerDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + DatePickerDialogListener.class.getName() + "!");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments missing!");
        }

        // On first creation the arguments decide the day. After recreation the saved day wins, and
        // if that key is absent mDate keeps its value, which is null on a fresh instance, so the
        // fallback below gives today.
        if (savedInstanceState == null) {
            mDate = (Calendar) args.getSerializable(BUNDLE_KEY_DATE);
        } else if (savedInstanceState.containsKey(STATE_KEY_DATE)) {
            mDate = (Calendar) savedInstanceState.getSerializable(STATE_KEY_DATE);
        }
        if (mDate == null) {
            mDate = Calendar.getInstance();
        }

        // The picker's month is zero-based, like Calendar.MONTH, so values pass between them
        // without conversion in both directions.
        mDatePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme,
                (view, year, month, day) -> {
                    Calendar date = Calendar.getInstance();
                    date.set(year, month, day);

                    mListener.onDateSet(date);
                }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));

        // Date for allowed min date is tomorrow
        Calendar minCalendar = Calendar.getInstance();
        // The minimum is the current moment moved forward one day, so today and every earlier day
        // are not selectable, while tomorrow is.
        minCalendar.add(Calendar.DATE, 1);
        minCalendar.add(Calendar.HOUR_OF_DAY, 0);

        mDatePicker = mDatePickerDialog.getDatePicker();
        mDatePicker.setMinDate(minCalendar.getTimeInMillis());

        return mDatePickerDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done after super.onStart(), which shows the dialog; getButton can return null before
        // that, which is why brandViews checks each button.
        brandViews(mDatePickerDialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Back press or a touch outside the dialog ends here; a date chosen with the positive
        // button goes through the callback set in onCreateDialog.
        mListener.onDateCancel();
    }

    /**
     * Looks up the branding helper from the application on each call and stores it in the
     * protected fields. It then applies the same accent color to both buttons and to the picker
     * header.
     */
    private void brandViews(DatePickerDialog datePickerDialog) {
        mApplication = (PelladexApplication) getActivity().getApplication();
        mBrandingHelper = mApplication.getBrandingHelper();

        int accentColor = mBrandingHelper.getAccentColor();

        Button positiveButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(accentColor);
        }

        Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(accentColor);
        }

        UiUtils.setDatePickerDialogHeaderBgColor(mDatePickerDialog, accentColor);
    }
}
