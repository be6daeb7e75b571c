/*
 * Shows the details of an upload share that it gets from the presenter. onCreateInternally fetches
 * the share during onCreate. onCreateViewInternally fills the name, path, dates, file expiry
 * period, upload count and notes. initPasswordActionViews is called by the base class after it has
 * wired the common QR code and link actions, and shows the password action for protected shares.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelladex.client.R;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.util.FormatUtils;

/**
 * Fragment that displays an upload share in view mode.
 */
public class DetailUploadShareFragment extends DetailShareFragment {

    private static final String LOG_TAG = "DetailUploadShareFragment";


    /**
     * Set in onCreateInternally and read without null checks by both view methods, so the
     * presenter must hold an upload share when this fragment is created.
     */
    private UploadShareData mUploadShare;


    @Override
    protected void onCreateInternally() {
        mUploadShare = mPresenter.getUploadShare();
    }

    @Override
    public View onCreateViewInternally(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOG_TAG, "STATE: onCreateViewInternally (" + this + ")");

        View view = inflater.inflate(R.layout.fragment_detail_upload_share, container, false);

        TextView nameLabel = view.findViewById(R.id.view_name);
        TextView nodePathLabel = view.findViewById(R.id.view_node_path);
        TextView createdDateLabel = view.findViewById(R.id.view_created_date_value);
        TextView expireDateLabel = view.findViewById(R.id.view_expire_date_value);
        TextView uploadedFilesExpirePeriodLabel = view.findViewById(R.id.view_files_expire_period_value);
        TextView uploadCountLabel = view.findViewById(R.id.view_upload_count_value);
        TextView notesLabel = view.findViewById(R.id.view_notes_value);

        nameLabel.setText(mUploadShare.getName());
        nodePathLabel.setText(mUploadShare.getNodePath());
        // Dates use the base class format. A null expiry date leaves the expiry label as the
        // layout defines it.
        createdDateLabel.setText(mDateForm.format(mUploadShare.getCreatedAt()));

        if (mUploadShare.getExpireAt() != null) {
            expireDateLabel.setText(mDateForm.format(mUploadShare.getExpireAt()));
        }
        // A positive period is turned into a readable day-count text by FormatUtils. A null or
        // non-positive period leaves the label as the layout has it.
        if (mUploadShare.getFilesExpirePeriod() != null && mUploadShare.getFilesExpirePeriod() > 0) {
            String text = FormatUtils.createReadableDayCountString(getContext(), mUploadShare.getFilesExpirePeriod().intValue());
            uploadedFilesExpirePeriodLabel.setText(text);
        }
        // With a positive limit, 2 uploads of at most 5 fill the usage-with-maximum template with
        // "2" and "5". A null or non-positive limit counts as unlimited, and only the current
        // count is shown.
        if (mUploadShare.getMaxUploads() != null && mUploadShare.getMaxUploads() > 0) {
            String text = String.format(getString(R.string.shares_detail_ul_value_usage_max),
                    String.valueOf(mUploadShare.getCurrentUploads()), String.valueOf(mUploadShare.getMaxUploads()));
            uploadCountLabel.setText(text);
        } else {
            String text = String.format(getString(R.string.shares_detail_ul_value_usage),
                    String.valueOf(mUploadShare.getCurrentUploads()));
            uploadCountLabel.setText(text);
        }
        // Notes are set only when present and non-empty.
        if (mUploadShare.getNotes() != null && mUploadShare.getNotes().length() > 0) {
            notesLabel.setText(mUploadShare.getNotes());
        }

        return view;
    }

    @Override
    protected void initPasswordActionViews(View rootView) {
        // Show password item when share is protected
        ViewGroup passwordActionContainer = rootView.findViewById(R.id.container_action_password);

        // Only the protected flag counts here. Otherwise the container keeps the layout's
        // visibility and gets no click listener.
        if (mUploadShare.isProtected()) {
            passwordActionContainer.setVisibility(View.VISIBLE);

            passwordActionContainer.setOnClickListener((v)-> {
                mPresenter.executeSharePassword();
            });
        }
    }
}
