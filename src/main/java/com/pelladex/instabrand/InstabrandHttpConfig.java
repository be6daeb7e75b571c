/*
 * Mutable holder of the client's HTTP settings, starting from a fixed user agent, retries turned
 * on and 15-second connect, read and write timeouts; each setter stores its value as given, with
 * no range or null check.
 */
package com.pelladex.instabrand;

/**
 * HTTP settings of the InstaBrand client. Timeouts are in seconds.
 */
public class InstabrandHttpConfig {

    private static final String DEFAULT_USER_AGENT = "InstabrandClient";
    /**
     * One start value, in seconds, for all three timeouts, so changing it moves the connect, read
     * and write defaults together.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    private String mUserAgent = DEFAULT_USER_AGENT;
    private boolean mRetryEnabled = true;
    private int mConnectTimeout = DEFAULT_TIMEOUT;
    private int mReadTimeout = DEFAULT_TIMEOUT;
    private int mWriteTimeout = DEFAULT_TIMEOUT;

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public boolean isRetryEnabled() {
        return mRetryEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        mRetryEnabled = retryEnabled;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    public int getWriteTimeout() {
        return mWriteTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        mWriteTimeout = writeTimeout;
    }
}
