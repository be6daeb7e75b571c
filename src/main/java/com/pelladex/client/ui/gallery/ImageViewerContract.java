/*
 * Pairs the gallery screen with its presenter. The view learns the image to show and each node's
 * download outcome. The presenter takes the parent and starting node ids, exposes the child images
 * and each node's download state as LiveData, and starts or cancels downloads by node id.
 */
package com.pelladex.client.ui.gallery;

import androidx.lifecycle.LiveData;

import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.ui.AuthBaseContract;

import java.util.List;

public interface ImageViewerContract {
    interface View extends AuthBaseContract.View {
        void showImage(long nodeId);
        void onImageDownloadSuccess(long nodeId);
        void onImageDownloadError(long nodeId, PelladexResponseCode code);
    }

    interface Presenter extends AuthBaseContract.Presenter {
        void setView(View view);
        void setParameters(long parentId, long nodeId);
        void onStart();
        void handleShowComments(long nodeId);
        LiveData<ImageDownloadData> getImageDownload(long nodeId);
        LiveData<List<NodeData>> getChildImages();
        void executeImageDownload(long nodeId);
        void executeCancelImageDownload(long nodeId);
    }
}
