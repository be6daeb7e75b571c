/*
 * Shows the details of a download share that it gets from the presenter. onCreateInternally
 * fetches the share during onCreate. onCreateViewInternally fills the name, path, dates, download
 * count and notes from it. The base class then wires the common QR code and link actions and calls
 * initPasswordActionViews, which reads the same share to decide whether the password action
 * appears.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelladex.client.R;
import com.pelladex.client.model.DownloadShareData;

/**
 * Fragment that displays a download share in view mode.
 */
public class DetailDownloadShareFragment extends DetailShareFragment {

    private static final String LOG_TAG = "DetailDownloadShareFragment";


    /**
     * Set in onCreateInternally before any view is built. Both view methods read it without a null
     * check, so the presenter must hold a download share whenever this fragment is created.
     */
    private DownloadShareData mDownloadShare;


    @Override
    protected void onCreateInternally() {
        mDownloadShare = mPresenter.getDownloadShare();
    }

    @Override
    public View onCreateViewInternally(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOG_TAG, "STATE: onCreateViewInternally (" + this + ")");

        View view = inflater.inflate(R.layout.fragment_detail_download_share, container, false);

        TextView nameLabel = view.findViewById(R.id.view_name);
        TextView nodePathLabel = view.findViewById(R.id.view_node_path);
        TextView createdDateLabel = view.findViewById(R.id.view_created_date_value);
        TextView expireDateLabel = view.findViewById(R.id.view_expire_date_value);
        TextView downloadCountLabel = view.findViewById(R.id.view_download_count_value);
        TextView notesLabel = view.findViewById(R.id.view_notes_value);

        nameLabel.setText(mDownloadShare.getName());
        nodePathLabel.setText(mDownloadShare.getNodePath());
        // Dates use the base class format, a zero-padded day and month and a four-digit year in
        // the default time zone. A null expiry date leaves the expiry label as the layout defines
        // it.
        createdDateLabel.setText(mDateForm.format(mDownloadShare.getCreatedAt()));

        if (mDownloadShare.getExpireAt() != null) {
            expireDateLabel.setText(mDateForm.format(mDownloadShare.getExpireAt()));
        }
        // A positive limit selects the template with both values, so 3 downloads of at most 10
        // fills it with "3" and "10". A null or non-positive limit counts as unlimited, and only
        // the current count is filled in.
        if (mDownloadShare.getMaxDownloads() != null && mDownloadShare.getMaxDownloads() > 0) {
            String text = String.format(getString(R.string.shares_detail_dl_value_usage_max),
                    String.valueOf(mDownloadShare.getCurrentDownloads()),
                    String.valueOf(mDownloadShare.getMaxDownloads()));
            downloadCountLabel.setText(text);
        } else {
            String text = String.format(getString(R.string.shares_detail_dl_value_usage),
                    String.valueOf(mDownloadShare.getCurrentDownloads()));
            downloadCountLabel.setText(text);
        }
        if (mDownloadShare.getNotes() != null && mDownloadShare.getNotes().length() > 0) {
            notesLabel.setText(mDownloadShare.getNotes());
        }

        return view;
    }

    @Override
    protected void initPasswordActionViews(View rootView) {
        // Show password item when share is protected or encrypted
        ViewGroup passwordActionContainer = rootView.findViewById(R.id.container_action_password);
        // Encrypted download shares also offer the password. Otherwise the container keeps the
        // visibility the layout gives it and gets no click listener.
        if (mDownloadShare.isProtected() || mDownloadShare.isIsEncrypted()) {
            passwordActionContainer.setVisibility(View.VISIBLE);

            passwordActionContainer.setOnClickListener((v)-> {
                mPresenter.executeSharePassword();
            });
        }
    }
}
