/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Progress of a download; the id is the stream/job id the caller passed.
 */
package com.pelladex.sdk.model;

import com.pelladex.sdk.error.PelladexException;

public interface FileDownloadCallback {
    void onStarted(String id);
    void onRunning(String id, long bytesRead, long bytesTotal);
    void onFinished(String id);
    void onCanceled(String id);
    void onFailed(String id, PelladexException e);
}
