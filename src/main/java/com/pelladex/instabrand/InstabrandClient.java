package com.pelladex.instabrand;

import com.pelladex.instabrand.error.InstabrandException;
import com.pelladex.instabrand.util.ValidatorUtils;

import java.net.URL;

/**
 * InstaBrand client class
 */
public abstract class InstabrandClient {

    protected URL mServerUrl;

    /**
     * Constructor
     * <p>
     * @param serverUrl Server URL of InstaBrand instance
     */
    protected InstabrandClient(URL serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Fetches the version of the branding currently setup on the InstaBrand server.
     * <p>
     * @return The version/timestamp of the current branding
     * <p>
     * @throws InstabrandException If an error occurs
     */
    public abstract long getBrandingVersion() throws InstabrandException;

    /**
     * Fetches the branding currently setup on the InstaBrand server.
     * <p>
     * @return The current {@link Branding}
     * <p>
     * @throws InstabrandException If an error occurs
     */
    public abstract Branding getBranding() throws InstabrandException;


    /**
     * Use this builder class to build a working InstabrandClient instance
     * with initialized http client and custom or default logger
     */
    public static class Builder {

        private final InstabrandClientImpl mClient;

        private InstabrandHttpConfig mHttpConfig;

        /**
         * Constructor
         * <p>
         * @param serverUrl InstaBrand server URL
         */
        public Builder(URL serverUrl) {
            // The URL is validated before any client state is created.
            ValidatorUtils.validateServerURL(serverUrl);
            mClient = new InstabrandClientImpl(serverUrl);
            mHttpConfig = new InstabrandHttpConfig();
        }

        /**
         * Sets a custom logger
         * <p>
         * @param log Custom logger implementation
         * <p>
         * @return Builder instance
         */
        public Builder log(Log log) {
            // The logger must be set before build(), because init() hands it to the HTTP helper at
            // that point.
            mClient.setLog(log);
            return this;
        }

        /**
         * Sets a custom http client configuration
         * <p>
         * @param httpConfig A valid http configuration
         * <p>
         * @return Builder instance
         */
        public Builder httpConfig(InstabrandHttpConfig httpConfig) {
            // Replaces the default configuration created in the constructor.
            mHttpConfig = httpConfig;
            return this;
        }

        /**
         * Builds the client instance and initializes all internal helper components
         */
        public InstabrandClient build() {
            // The configuration must be in place before init(), which reads timeouts, user agent
            // and retry settings from it. Calling build() again re-initialises and returns the
            // same instance.
            mClient.setHttpConfig(mHttpConfig);
            mClient.init();
            return mClient;
        }
    }
}
