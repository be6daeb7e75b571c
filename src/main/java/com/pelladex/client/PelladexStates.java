/*
 * Keeps persistent runtime bookkeeping: timestamps for branding updates, locking, node sync and
 * the next review prompt, plus counters that hand out upload, upload batch and download ids.
 * Timestamps are plain get/set pairs with 0 as the unset value. The id methods read the last
 * value, add one and store the result in a single call. All writes use apply(), so the in-memory
 * value changes at once and reaches disk later.
 */
package com.pelladex.client;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runtime state kept in its own private preferences file, apart from the default file that
 * PelladexSettings listens to, so writes here trigger none of its reactions.
 */
public class PelladexStates {

    private final PelladexApplication mApplication;
    private final SharedPreferences mPreferences;

    public PelladexStates(PelladexApplication application) {
        mApplication = application;
        // Private file name distinct from the default preferences; renaming it would lose every
        // stored state.
        mPreferences = mApplication.getSharedPreferences("com.pelladex_states", Context.MODE_PRIVATE);
    }

    public long getBrandingUpdateTime() {
        return mPreferences.getLong(STATE_KEY_BRANDING_UPDATE_TIME, STATE_DEFAULT_BRANDING_UPDATE_TIME);
    }

    public void setBrandingUpdateTime(long brandingUpdateTime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(STATE_KEY_BRANDING_UPDATE_TIME, brandingUpdateTime);
        editor.apply();
    }

    public void resetBrandingUpdateTime() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Writing 0 makes the value read the same as one that was never set.
        editor.putLong(STATE_KEY_BRANDING_UPDATE_TIME, 0);
        editor.apply();
    }

    public long getLockTime() {
        return mPreferences.getLong(STATE_KEY_LOCK_TIME, STATE_DEFAULT_LOCK_TIME);
    }

    /**
     * Stored as given, with no check against the current time or earlier values.
     */
    public void setLockTime(long lockTime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(STATE_KEY_LOCK_TIME, lockTime);
        editor.apply();
    }

    public long getNodeSyncTime() {
        return mPreferences.getLong(STATE_KEY_NODE_SYNC_TIME, STATE_DEFAULT_NODE_SYNC_TIME);
    }

    public void setNodeSyncTime(long nodeSyncTime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(STATE_KEY_NODE_SYNC_TIME, nodeSyncTime);
        editor.apply();
    }

    public void resetNodeSyncTime() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Same as resetBrandingUpdateTime: 0 equals the unset default.
        editor.putLong(STATE_KEY_NODE_SYNC_TIME, 0);
        editor.apply();
    }

    /**
     * Despite the getter name, each call consumes an id: with nothing stored the first call
     * returns 1, the next 2, and so on, and the count survives restarts. Past Integer.MAX_VALUE
     * the addition wraps to Integer.MIN_VALUE.
     */
    public int getUploadId() {
        int lastUploadId = mPreferences.getInt(STATE_KEY_LAST_UPLOAD_ID, STATE_DEFAULT_LAST_UPLOAD_ID);
        int newUploadId = lastUploadId + 1;

        // Update last upload id
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(STATE_KEY_LAST_UPLOAD_ID, newUploadId);
        editor.apply();

        return newUploadId;
    }

    /**
     * Separate counter from upload ids with the same read, increment and store steps, so a batch
     * id and an upload id may be equal.
     */
    public int getUploadBatchId() {
        int lastUploadBatchId = mPreferences.getInt(STATE_KEY_LAST_UPLOAD_BATCH_ID, STATE_DEFAULT_LAST_UPLOAD_BATCH_ID);
        int uploadBatchId = lastUploadBatchId + 1;

        // Update last upload batch id
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(STATE_KEY_LAST_UPLOAD_BATCH_ID, uploadBatchId);
        editor.apply();

        return uploadBatchId;
    }

    /**
     * Returns -1 when nothing has been recorded, so any id of 0 or above can be stored and told
     * apart from the unset case.
     */
    public int getLastCameraUploadId() {
        return mPreferences.getInt(STATE_KEY_LAST_CAMERA_UPLOAD_ID, STATE_DEFAULT_LAST_CAMERA_UPLOAD_ID);
    }

    public void setLastCameraUploadId(int cameraUploadId) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(STATE_KEY_LAST_CAMERA_UPLOAD_ID, cameraUploadId);
        editor.apply();
    }

    /**
     * Download ids use their own counter, starting at 1 like upload ids.
     */
    public int getDownloadId() {
        int lastDownloadId = mPreferences.getInt(STATE_KEY_LAST_DOWNLOAD_ID, STATE_DEFAULT_LAST_DOWNLOAD_ID);
        int newDownloadId = lastDownloadId + 1;

        // Update last download id
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(STATE_KEY_LAST_DOWNLOAD_ID, newDownloadId);
        editor.apply();

        return newDownloadId;
    }

    public long getAppReviewNextTime() {
        return mPreferences.getLong(STATE_KEY_APP_REVIEW_NEXT_TIME, STATE_DEFAULT_APP_REVIEW_NEXT_TIME);
    }

    /**
     * Stored as given; no unit or range is applied here, and 0 is the unset value.
     */
    public void setAppReviewNextTime(long appReviewNextTime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(STATE_KEY_APP_REVIEW_NEXT_TIME, appReviewNextTime);
        editor.apply();
    }

    // States name ----------------------------------------------

    private static final String STATE_KEY_BRANDING_UPDATE_TIME = "state_branding_sync_time";
    private static final String STATE_KEY_LOCK_TIME = "state_lock_time";
    private static final String STATE_KEY_NODE_SYNC_TIME = "state_node_sync_time";

    private static final String STATE_KEY_LAST_UPLOAD_ID = "state_last_upload_id";
    private static final String STATE_KEY_LAST_UPLOAD_BATCH_ID = "state_last_upload_batch_id";
    private static final String STATE_KEY_LAST_CAMERA_UPLOAD_ID = "state_last_camera_upload_id";
    private static final String STATE_KEY_LAST_DOWNLOAD_ID = "state_last_download_id";

    private static final String STATE_KEY_APP_REVIEW_NEXT_TIME = "app_review_next_time";

    // Defaults -------------------------------------------------

    private static final long STATE_DEFAULT_BRANDING_UPDATE_TIME = 0;
    private static final long STATE_DEFAULT_LOCK_TIME = 0;
    private static final long STATE_DEFAULT_NODE_SYNC_TIME = 0;

    private static final int STATE_DEFAULT_LAST_UPLOAD_ID = 0;
    private static final int STATE_DEFAULT_LAST_UPLOAD_BATCH_ID = 0;
    private static final int STATE_DEFAULT_LAST_CAMERA_UPLOAD_ID = -1;
    private static final int STATE_DEFAULT_LAST_DOWNLOAD_ID = 0;

    private static final long STATE_DEFAULT_APP_REVIEW_NEXT_TIME = 0;
}
