/*
 * Creates a folder on the server under a parent node and mirrors it locally. run asks the SDK
 * client to create the folder, stores the creator and updater user info, and inserts the returned
 * node into the node table. The outcome is kept in a result code that callers read with
 * getResultCode once the thread has finished.
 */
package com.pelladex.client.provider;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.CreateFolderRequest;
import com.pelladex.sdk.model.Node;

public class FolderCreationTask extends Thread {

    private static final String LOG_TAG = FolderCreationTask.class.getSimpleName();

    private final PelladexApplication mApplication;

    /**
     * Stays UNKNOWN until run reaches one of its outcomes; an unchecked exception thrown from run
     * also leaves it UNKNOWN.
     */
    private PelladexResponseCode mResultCode = PelladexResponseCode.UNKNOWN;

    private final NodeDataDao mNodeDao;

    private final long mParentNodeId;

    private final String mName;

    public FolderCreationTask(PelladexApplication application, long parentNodeId, String name) {
        mApplication = application;

        mNodeDao = mApplication.getDatabase().nodeDataDao();

        mParentNodeId = parentNodeId;
        mName = name;
    }

    /**
     * Read this after join(), which makes the value written by run visible to the calling thread.
     */
    public PelladexResponseCode getResultCode() {
        return mResultCode;
    }

    @Override
    public void run() {
        Node node;

        try {
            // Create folder
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            CreateFolderRequest request = new CreateFolderRequest.Builder(mParentNodeId, mName)
                    .build();

            node = pelladexClient.nodes().createFolder(request);

        } catch (PelladexException e) {
            // SDK errors are mapped to a response code, and nothing is stored locally in that
            // case.
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);

            mResultCode = code;

            Log.e(LOG_TAG, String.format("Creation of folder '%s' failed with '%d'!",
                    mName, code.getNumber()));

            return;
        }

        // Store user info
        UserInfoData userInfo = ModelConverter.toUserInfoData(node.getCreatedBy());
        // User info is stored before the node row and stays stored even if the node insert below
        // fails.
        mApplication.storeUserInfoData(userInfo);

        userInfo = ModelConverter.toUserInfoData(node.getUpdatedBy());
        mApplication.storeUserInfoData(userInfo);

        // Store node
        NodeData nodeData = ModelConverter.toNodeData(node, System.currentTimeMillis());

        try {
            mNodeDao.insert(nodeData);
        } catch (SQLiteConstraintException ex) {
            PelladexResponseCode code = PelladexResponseCode.DATABASE_UNKNOWN_ERROR;

            mResultCode = code;

            Log.e(LOG_TAG, String.format("Creation of folder '%s' failed with '%d'!",
                    mName, code.getNumber()));

            return;
        }

        // SUCCESS is set only after both the server call and the local insert have succeeded.
        mResultCode = PelladexResponseCode.SUCCESS;
    }
}
