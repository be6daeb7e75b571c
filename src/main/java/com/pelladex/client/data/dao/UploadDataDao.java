/*
 * Declares storage operations for UploadData records: insert, update and delete by id, bulk
 * delete, lookup by id or integer status, and partial updates of status, error code and byte
 * progress.
 */
package com.pelladex.client.data.dao;

import com.pelladex.client.model.UploadData;

import java.util.List;

public interface UploadDataDao {

    void insert(UploadData upload);

    void update(UploadData upload);

    UploadData getUpload(long id);

    List<UploadData> getUploadsByStatus(int status);

    void updateUploadStatus(long id, int status);

    void updateUploadStatusAndErrorCode(long id, int status, int errorCodeId);

    void updateUploadStatusAndProgress(long id, int status, long bytesSent, long bytesTotal);

    void delete(long id);

    void deleteAll();

}
