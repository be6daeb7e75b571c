/*
 * Adds the upload-only rows to the share form: the files expiry period, the file listing switch
 * and the maximum quota, on top of the common rows of CreateShareFragment. It inflates its own
 * layout and wires those rows to presenter handlers. The done menu action starts upload share
 * creation. Its update methods format numeric values and show the off text for zero or negative
 * values.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelladex.client.R;
import com.pelladex.client.util.FormatUtils;

public class CreateUploadShareFragment extends CreateShareFragment {

    private static final String LOG_TAG = CreateUploadShareFragment.class.getSimpleName();


    private TextView mFilesExpirePeriodView;
    private CheckBox mListFilesView;
    private TextView mMaxQuotaView;


    @Override
    protected View onCreateViewInternally(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        Log.v(LOG_TAG, "STATE: onCreateViewInternally (" + this + ")");

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_create_upload_share, container, false);

        // These run before the base class wires the common rows, on the same inflated view.
        initFileExpirePeriodViews(view);
        initListFilesViews(view);
        initMaxQuotaViews(view);

        return view;
    }

    private void initFileExpirePeriodViews(View rootView) {
        mFilesExpirePeriodView = rootView.findViewById(R.id.view_files_expire_period_value);

        ViewGroup filesExpirePeriodContainer =
                rootView.findViewById(R.id.container_files_expire_period);
        // Opens the period dialog through the presenter; the chosen value comes back through
        // updateFilesExpirePeriodViews.
        filesExpirePeriodContainer.setOnClickListener(
                (View v) -> mPresenter.handleShowFilesExpirePeriodDialog());
    }

    private void initListFilesViews(View rootView) {
        mListFilesView = rootView.findViewById(R.id.view_list_files_value);

        ViewGroup listFilesContainer = rootView.findViewById(R.id.container_list_files);
        // Passes the opposite of the current checkbox state; the checkbox changes only when
        // updateListFilesViews is called.
        listFilesContainer.setOnClickListener(
                (View v) -> mPresenter.handleSetListFiles(!mListFilesView.isChecked()));
    }

    private void initMaxQuotaViews(View rootView) {
        mMaxQuotaView = rootView.findViewById(R.id.view_max_quota_value);

        ViewGroup maxQuotaContainer = rootView.findViewById(R.id.container_max_quota);
        maxQuotaContainer.setOnClickListener(v -> mPresenter.handleShowMaxQuotaDialog());
    }


    @Override
    protected boolean onOptionsItemSelectedInternally(MenuItem item) {
        // Any other menu item returns false, so it counts as not handled by this fragment.
        if (item.getItemId() != R.id.action_share_setting_done) {
            return false;
        }

        startShareCreation();

        return true;
    }

    private void startShareCreation() {
        mPresenter.executeCreateUploadShare();
    }


    @Override
    public void updateLimitCountViews(int limitCount) {
        String valueText;
        // A limit of 3 is formatted as a count of three uploads; 0 or any negative value shows
        // off.
        if (limitCount > 0) {
            valueText = FormatUtils.createUploadsCountString(getContext(), limitCount);
        } else {
            valueText = getString(R.string.shares_option_value_off);
        }

        mLimitCountView.setText(valueText);
    }

    public void updateFilesExpirePeriodViews(int filesExpirePeriod) {
        String valueText;
        // Positive periods are formatted as a number of days, such as 30 giving a thirty-day text;
        // 0 or less shows off.
        if (filesExpirePeriod > 0) {
            valueText = FormatUtils.createReadableAfterDayCountString(getContext(),
                    filesExpirePeriod);
        } else {
            valueText = getString(R.string.shares_option_value_off);
        }

        mFilesExpirePeriodView.setText(valueText);
    }

    public void updateListFilesViews(boolean activate) {
        mListFilesView.setChecked(activate);
    }

    public void updateMaxQuotaViews(long maxQuota) {
        String valueText;
        // A positive quota in bytes is formatted as a readable size; 0 or less shows off.
        if (maxQuota > 0) {
            valueText = FormatUtils.createReadableByteCountString(maxQuota);
        } else {
            valueText = getString(R.string.shares_option_value_off);
        }

        mMaxQuotaView.setText(valueText);
    }

}
