/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * HTTP settings the app gives the client. The stand-in makes no HTTP calls, so it only keeps them.
 */
package com.pelladex.sdk;

public class PelladexHttpConfig {

    private String mUserAgent;
    private int mConnectTimeout;
    private int mReadTimeout;
    private int mWriteTimeout;
    private boolean mRetryEnabled;
    private boolean mRateLimitingEnabled;

    public void setUserAgent(String userAgent) { mUserAgent = userAgent; }
    public void setConnectTimeout(int seconds) { mConnectTimeout = seconds; }
    public void setReadTimeout(int seconds) { mReadTimeout = seconds; }
    public void setWriteTimeout(int seconds) { mWriteTimeout = seconds; }
    public void setRetryEnabled(boolean retryEnabled) { mRetryEnabled = retryEnabled; }
    public void setRateLimitingEnabled(boolean enabled) { mRateLimitingEnabled = enabled; }
}
