/*
 * Shows determinate progress in an AlertDialog that a subclass supplies in mDialog, with a bar, a
 * percent label and a converted "current/total" label. Subclasses report progress through update
 * and completion through finish. Both store the numbers in fields and redraw through
 * updateProgressBar, and finish also reveals the positive button. The fields are written to the
 * saved-state bundle and read back in onViewCreated, so a recreated dialog resumes with the same
 * numbers, or starts indeterminate when no total was known.
 */
package com.pelladex.client.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.pelladex.client.R;
import com.pelladex.client.util.FormatUtils;
import com.pelladex.client.util.UiUtils;

public abstract class ProgressBarDialogFragment extends BaseDialogFragment {

    protected AlertDialog mDialog;

    private ProgressBar mProgressBar;
    private TextView mPercentTextView;
    private TextView mAbsoluteTextView;

    // Guards against showing the dialog more than once
    protected boolean mShown = false;

    /**
     * Set only by finish or from saved state; while false, updateButtons keeps the positive button
     * hidden.
     */
    private boolean mFinished = false;

    private static final String STATE_FINISHED = "progress_finished";

    private static final String STATE_PROGRESS_CURRENT = "progress_current";
    private static final String STATE_PROGRESS_TOTAL = "progress_total";
    private static final String STATE_PROGRESS_FORMAT_CONV = "progress_format_conv";
    private static final String STATE_PROGRESS_CURRENT_CONV = "progress_current_conv";
    private static final String STATE_PROGRESS_TOTAL_CONV = "progress_total_conv";

    private static final String FORMAT_PERCENT_DEFAULT = "? %";
    private static final String FORMAT_PERCENT = "%.0f %%";

    private static final String FORMAT_CONVERTED_DEFAULT = "?/?";
    private static final String FORMAT_CONVERTED = "%d/%d";

    /**
     * Raw progress values; a total of zero means no run has been started and selects the
     * indeterminate view on restore.
     */
    private long mProgressCurrent = 0;
    private long mProgressTotal = 0;
    /**
     * Format and integer values for the absolute label, produced by FormatUtils from the raw
     * counts and passed to String.format as current, then total.
     */
    private String mProgressFormatConv = FORMAT_CONVERTED;
    private int mProgressCurrentConv = 0;
    private int mProgressTotalConv = 0;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Ignore repeated show calls
        if (mShown) {
            return;
        }
        mShown = true;
        // An IllegalStateException from the superclass show is swallowed, so the caller sees no
        // error.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // Do nothing
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; onViewCreated later installs the view into mDialog.
        return inflater.inflate(R.layout.dialog_progress_bar, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            mFinished = savedInstanceState.getBoolean(STATE_FINISHED);

            mProgressCurrent = savedInstanceState.getLong(STATE_PROGRESS_CURRENT, 0);
            mProgressTotal = savedInstanceState.getLong(STATE_PROGRESS_TOTAL, 0);
            mProgressFormatConv = savedInstanceState.getString(STATE_PROGRESS_FORMAT_CONV);
            mProgressCurrentConv = savedInstanceState.getInt(STATE_PROGRESS_CURRENT_CONV, 0);
            mProgressTotalConv = savedInstanceState.getInt(STATE_PROGRESS_TOTAL_CONV, 0);
        }

        // Initialize progress bar
        mProgressBar = view.findViewById(R.id.view_progress_bar);
        mPercentTextView = view.findViewById(R.id.view_progress_percent);
        mAbsoluteTextView = view.findViewById(R.id.view_progress_absolute);

        // Set view style
        @ColorInt int brandingPrimaryColor = mBrandingHelper.getAccentColor();
        UiUtils.setProgressBarColor(mProgressBar, true, brandingPrimaryColor);

        // A restored dialog with a known total shows the saved numbers right away instead of going
        // back to the indeterminate state.
        if (savedInstanceState == null || mProgressTotal == 0) {
            // Init progress bar with default values
            initProgressBar();
        } else {
            // Update progress bar from bundle, if saved state
            updateProgressBar();
        }

        // mDialog must already be non-null here; the view is handed over only after the bar has
        // been initialised or restored.
        mDialog.setView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so the dialog's buttons exist by the
        // time getButton is called.
        updateButtons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_FINISHED, mFinished);

        outState.putLong(STATE_PROGRESS_CURRENT, mProgressCurrent);
        outState.putLong(STATE_PROGRESS_TOTAL, mProgressTotal);
        outState.putString(STATE_PROGRESS_FORMAT_CONV, mProgressFormatConv);
        outState.putInt(STATE_PROGRESS_CURRENT_CONV, mProgressCurrentConv);
        outState.putInt(STATE_PROGRESS_TOTAL_CONV, mProgressTotalConv);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message keeps the dialog's dismissal
        // during view teardown from being reported back to the fragment as a dismiss.
        if (mDialog != null && getRetainInstance()) {
            mDialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    protected void update(long progressCurrent, long progressTotal) {
        // Progress reported while the fragment is not attached is dropped without being stored.
        if (!isAdded()) {
            return;
        }

        // Drop absolute data for new progress
        if (progressCurrent == 0) {
            // A current value of zero starts a new run, and only then are the total, the label
            // format and the converted total taken from the arguments. Later calls ignore their
            // progressTotal. For example, update(0, 2048) fixes the total, and update(1024, 2048)
            // then shows 50 %.
            mProgressTotal = progressTotal;
            mProgressFormatConv = FormatUtils.createReadableByteIntervalFormat(progressTotal);
            mProgressTotalConv = FormatUtils.calculateTotalBytesProgress(progressTotal);
        }

        mProgressCurrent = progressCurrent;
        mProgressCurrentConv =
                FormatUtils.calculateCurrentBytesProgress(progressCurrent, mProgressTotal);

        updateProgressBar();
    }

    protected void finish() {
        if (!isAdded()) {
            return;
        }

        // Completion is forced to exactly the stored total, giving 100 % whatever the last
        // reported value was.
        mProgressCurrent = mProgressTotal;
        mProgressCurrentConv =
                FormatUtils.calculateCurrentBytesProgress(mProgressTotal, mProgressTotal);

        updateProgressBar();

        // Set after the final redraw and before updateButtons, which reads it to show the positive
        // button.
        mFinished = true;

        updateButtons();
    }

    private void initProgressBar() {
        mProgressBar.setIndeterminate(true);
        // A maximum of 100 lets updateProgressBar pass the percentage straight in as the progress
        // value.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mPercentTextView.setText(FORMAT_PERCENT_DEFAULT);
        mAbsoluteTextView.setText(FORMAT_CONVERTED_DEFAULT);
    }

    private void updateProgressBar() {
        float percent = calculatePercentage(mProgressCurrent, mProgressTotal);
        mProgressBar.setIndeterminate(false);
        // The cast truncates while the label rounds, so 49.6 puts the bar at 49 and the text at
        // "50 %".
        mProgressBar.setProgress((int) percent);
        mPercentTextView.setText(String.format(FORMAT_PERCENT, percent));
        mAbsoluteTextView
                .setText(String.format(mProgressFormatConv, mProgressCurrentConv, mProgressTotalConv));
    }

    private void updateButtons() {
        // Despite the variable name, this is the positive button; it stays hidden until finish has
        // run.
        final Button cancelButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        cancelButton.setVisibility(mFinished ? View.VISIBLE : View.GONE);
    }

    private float calculatePercentage(long progressCurrent, long progressTotal) {
        // The cast to float comes before the division, so 1 of 3 gives 33.33 instead of integer
        // division yielding 0.
        return (float) progressCurrent / progressTotal * 100;
    }
}
