/*
 * Declares access to download records. insert and update wrap abstract abort-on-conflict
 * operations and silently drop any SQLiteConstraintException. getDownloadAsyncResult runs
 * getDownload on a new thread per call.
 */
package com.pelladex.client.data.dao;

import android.database.sqlite.SQLiteConstraintException;

import com.pelladex.client.data.AsyncResult;
import com.pelladex.client.model.DownloadData;

import java.util.List;

public abstract class DownloadDataDao {

    /**
     * A constraint failure, such as a duplicate key, is swallowed, so the caller gets no signal
     * and the stored row is left as it was.
     */
    public void insert(DownloadData download) {
        try {
            insertOrAbort(download);
        } catch (SQLiteConstraintException e) {
            // ignore
        }
    }

    protected abstract void insertOrAbort(DownloadData download);

    public void update(DownloadData download) {
        try {
            updateOrAbort(download);
        } catch (SQLiteConstraintException e) {
            // ignore
        }
    }

    protected abstract void updateOrAbort(DownloadData download);

    public abstract void deleteAll();

    public abstract void delete(long nodeId);

    public abstract DownloadData getDownload(long nodeId);

    public abstract void updateDownloadCreatedAt(long nodeId, long time);

    public abstract void updateDownloadStatus(long nodeId, int status);

    public abstract void updateDownloadStatusAndErrorCode(long nodeId, int status, int errorCode);

    public abstract void updateDownloadStatusAndProgress(long nodeId, int status, long bytesDone,
                                                         long bytesTotal);

    public abstract List<DownloadData> getDownloadsByStatus(int status);

    /**
     * Returns the AsyncResult at once; setResult is called later from the background thread, so
     * callers must wait on the result rather than expect it filled on return.
     */
    public AsyncResult<DownloadData> getDownloadAsyncResult(long nodeId) {
        AsyncResult<DownloadData> result = new AsyncResult<>();
        new Thread(() -> result.setResult(getDownload(nodeId))).start();
        return result;
    }
}
