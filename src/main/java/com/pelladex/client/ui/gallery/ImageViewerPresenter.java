/*
 * Drives an image viewer screen. It gives the view LiveData of the images under one parent node
 * and of each image's download record, starts or cancels downloads through a service adapter, and
 * passes download results back to the view. The parent and node ids must be set with setParameters
 * before onStart or getChildImages use them. The presenter is the adapter's listener only between
 * onResume and onPause. Auth failures become a dialog, and other failures are reported to the view
 * for the node involved.
 */
package com.pelladex.client.ui.gallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.ImageDownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.download.ImageDownloadServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;
import com.pelladex.client.ui.comments.CommentsActivity;

import java.util.List;

public class ImageViewerPresenter extends AuthBasePresenter
        implements ImageViewerContract.Presenter, ImageDownloadServiceAdapter.Listener {

    private ImageViewerContract.View mView;

    /**
     * True only after a fresh creation, so the requested image is shown once and not again after a
     * state restore.
     */
    private boolean mFirstStart = false;
    private long mParentNodeId;
    private long mNodeId;

    private final NodeDataDao mNodeDao;
    private final ImageDownloadDataDao mImageDownloadDao;

    private final ImageDownloadServiceAdapter mImageDownloadService;

    /**
     * Read once at construction, so a later change to the global sort method does not affect this
     * presenter's child image query.
     */
    private final PelladexConstants.SortMethod mSortMethod;

    public ImageViewerPresenter(AppCompatActivity activity) {
        super(activity);

        PelladexDatabase database = mApplication.getDatabase();
        mNodeDao = database.nodeDataDao();
        mImageDownloadDao = database.imageDownloadDataDao();

        mImageDownloadService = new ImageDownloadServiceAdapter(mApplication);

        mSortMethod = mApplication.getGlobals().getSortMethod();
    }

    @Override
    public void setView(ImageViewerContract.View view) {
        super.setView(view);

        mView = view;
    }

    @Override
    public void setParameters(long parentNodeId, long nodeId) {
        mParentNodeId = parentNodeId;
        mNodeId = nodeId;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh launch. When state is restored, the flag stays false and
        // onStart leaves the view's position alone.
        if (savedInstanceState == null) {
            mFirstStart = true;
        }
    }

    @Override
    public void onStart() {
        if (mFirstStart) {
            mView.showImage(mNodeId);
            // Cleared so that later onStart calls, such as on returning from the comments screen,
            // do not jump back to the original image.
            mFirstStart = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so download callbacks reach the view only while
        // the screen is in the foreground.
        registerServiceListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterServiceListeners();
    }

    @Override
    public void onSaveState(Bundle outState) {
        // No implementation necessary
    }

    private void registerServiceListeners() {
        mImageDownloadService.setListener(this);
    }

    private void unregisterServiceListeners() {
        mImageDownloadService.setListener(null);
    }

    @Override
    public LiveData<List<NodeData>> getChildImages() {
        // Filters by mParentNodeId, which stays 0 unless setParameters ran first.
        return mNodeDao.getChildImagesLiveData(mParentNodeId, mSortMethod);
    }

    @Override
    public LiveData<ImageDownloadData> getImageDownload(long nodeId) {
        return mImageDownloadDao.getImageDownloadLiveData(nodeId);
    }

    @Override
    public void handleShowComments(long nodeId) {
        Intent intent = new Intent(mActivity, CommentsActivity.class);
        // The receiving activity must read the id under this same literal key.
        intent.putExtra("node_id", nodeId);
        mActivity.startActivity(intent);
    }

    @Override
    public void executeImageDownload(long nodeId) {
        mImageDownloadService.downloadImage(nodeId);
    }

    @Override
    public void executeCancelImageDownload(long nodeId) {
        mImageDownloadService.cancelImageDownload(nodeId);
    }

    @Override
    public void onImageDownloadStarted(long nodeId) {
        // No implementation necessary
    }

    @Override
    public void onImageDownloadFinished(long nodeId) {
        mView.onImageDownloadSuccess(nodeId);
    }

    @Override
    public void onImageDownloadFailed(long nodeId, PelladexResponseCode responseCode) {
        showError(nodeId, responseCode);
    }

    @Override
    public void onImageDownloadCanceled(long nodeId) {
        // No implementation necessary
    }

    private void showError(long nodeId, PelladexResponseCode responseCode) {
        // Auth errors get a dialog with a fixed title that is not tied to any node. Other errors
        // keep the node id so the view can mark that specific image.
        if (responseCode.isAuthError()) {
            mView.showAuthErrorDialog(R.string.title_error, responseCode.getTextResId());
        } else {
            mView.onImageDownloadError(nodeId, responseCode);
        }
    }

}
