/*
 * Shows one node's image inside the gallery pager. On creation it reads the node id from its
 * arguments, restores the saved download status, and observes the presenter's download data for
 * that node. Depending on the status, it starts a download, loads the downloaded file through
 * ImageFetcher, or shows an error with a retry button. The activity forwards later download
 * results here by node id. Destroying the fragment cancels both the local image load and the
 * presenter's download.
 */
package com.pelladex.client.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.UiUtils;

public class ImageViewerFragment extends Fragment {
    public static final String BUNDLE_KEY_NODE_ID = "node_id";

    private static final String STATE_DOWNLOAD_STATUS = "download_status";
    private static final String STATE_ERROR_CODE = "error_code";

    /**
     * Set in onAttach; its presenter is shared by all fragments of the pager.
     */
    private ImageViewerActivity mActivity;
    private ImageViewerContract.Presenter mPresenter;

    private BrandingHelper mBrandingHelper;

    private ScalableImageView mImageView;
    private ProgressBar mProgressBar;
    private View mErrorMessageContainer;
    private TextView mErrorMessageText;
    private Button mRetryButton;

    // Download status as reported by ImageDownloadData
    private int mDownloadStatus = PelladexConstants.DownloadStatus.NONE;
    /**
     * Starts as UNKNOWN and is saved as a number so it survives recreation.
     */
    private PelladexResponseCode mErrorCode = PelladexResponseCode.UNKNOWN;

    private long mNodeId;

    private ImageFetcher mImageFetcher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Hosting this fragment in any other activity throws here.
        try {
            mActivity = (ImageViewerActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + ImageViewerActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on onAttach having set mActivity, and on the activity having built its presenter
        // already.
        mPresenter = mActivity.getPresenter();

        mBrandingHelper = mPresenter.getBrandingHelper();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the node id stays 0.
            mNodeId = arguments.getLong(BUNDLE_KEY_NODE_ID);
        }

        if (savedInstanceState != null) {
            mDownloadStatus = savedInstanceState.getInt(STATE_DOWNLOAD_STATUS, PelladexConstants.DownloadStatus.NONE);
            // A missing code is read as 0 and passed through getErrorCode.
            mErrorCode = PelladexResponseCode.getErrorCode(savedInstanceState.getInt(STATE_ERROR_CODE, 0));
        }

        // A LiveData observer with this fragment as owner receives values only once the fragment
        // is started, after onCreateView, so the callbacks can use the views.
        loadImageData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each new view gets a new fetcher, so its cache lasts only as long as that view.
        mImageFetcher = new ImageFetcher(mActivity);

        View root = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        mProgressBar = root.findViewById(R.id.view_progress_bar);
        mProgressBar.setIndeterminate(true);
        mErrorMessageContainer = root.findViewById(R.id.container_error);
        mErrorMessageText = root.findViewById(R.id.view_error_message);
        mRetryButton = root.findViewById(R.id.button_retry);
        mRetryButton.setOnClickListener(view -> startImageDownload());
        mImageView = root.findViewById(R.id.view_image);
        mImageView.setOnClickListener(mActivity);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A saved failure shows the error again and returns before the accent colors are applied
        // to the spinner and retry button.
        if (mDownloadStatus == PelladexConstants.DownloadStatus.FAILED) {
            showError();
            return;
        }

        int accentColor = mBrandingHelper.getAccentColor();
        UiUtils.setProgressSpinnerColor(mProgressBar, accentColor);
        UiUtils.setButtonBgColor(mRetryButton, accentColor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_DOWNLOAD_STATUS, mDownloadStatus);
        // Stored as its number; onCreate turns it back with getErrorCode.
        outState.putInt(STATE_ERROR_CODE, mErrorCode.getNumber());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelImageDownload();
    }

    public void onImageDownloadSuccess() {
        mDownloadStatus = PelladexConstants.DownloadStatus.FINISHED;
        mErrorCode = PelladexResponseCode.SUCCESS;
        fetchImage();
    }

    public void onImageDownloadError(PelladexResponseCode errorCode) {
        mDownloadStatus = PelladexConstants.DownloadStatus.FAILED;
        mErrorCode = errorCode;
        showError();
    }

    public long getNodeId() {
        return mNodeId;
    }

    private void loadImageData() {
        mPresenter.getImageDownload(mNodeId).observe(this, imageDownloadData -> onImageDataLoaded(imageDownloadData));
    }

    /**
     * A missing record starts a download. Any status outside the four cases only updates
     * mDownloadStatus.
     */
    private void onImageDataLoaded(ImageDownloadData imageDownloadData) {
        if (imageDownloadData == null) {
            startImageDownload();
            return;
        }

        int downloadStatus = imageDownloadData.getStatus();
        mDownloadStatus = downloadStatus;
        switch (downloadStatus) {
            case PelladexConstants.DownloadStatus.NONE:
            case PelladexConstants.DownloadStatus.CANCELED:
                startImageDownload();
                break;
            case PelladexConstants.DownloadStatus.FINISHED:
                fetchImage();
                break;
            case PelladexConstants.DownloadStatus.FAILED:
                mErrorCode = PelladexResponseCode.getErrorCode(imageDownloadData.getErrorCode());
                showError();
                break;
        }
    }

    private void startImageDownload() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The error code is reset for the new attempt; INVISIBLE hides the error while keeping its
        // space in the layout.
        mErrorCode = PelladexResponseCode.UNKNOWN;
        mErrorMessageContainer.setVisibility(View.INVISIBLE);

        mPresenter.executeImageDownload(mNodeId);
    }

    private void cancelImageDownload() {
        // The view and the fetcher are both created in onCreateView, so this check also covers a
        // fragment whose view was never made.
        if (mImageView != null) {
            mImageFetcher.cancelWork(mImageView);
            mImageView.setImageDrawable(null);
        }

        mPresenter.executeCancelImageDownload(mNodeId);
    }

    private void fetchImage() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mErrorMessageContainer.setVisibility(View.INVISIBLE);
        mImageFetcher.fetchImage(mImageView, mNodeId);
    }

    private void showError() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mErrorMessageContainer.setVisibility(View.VISIBLE);
        // The message is the string resource of the current response code.
        mErrorMessageText.setText(mErrorCode.getTextResId());
    }
}
