/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Progress of an upload; the id is the stream id the caller passed.
 */
package com.pelladex.sdk.model;

import com.pelladex.sdk.error.PelladexException;

public interface FileUploadCallback {
    void onStarted(String id);
    void onRunning(String id, long bytesSent, long bytesTotal);
    void onFinished(String id, Node node);
    void onCanceled(String id);
    void onFailed(String id, PelladexException e);
}
