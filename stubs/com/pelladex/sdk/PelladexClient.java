/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The client of one server URL: it reaches that URL's simulated server (ServerState) and offers
 * the API groups the app calls. Every request but the version query needs an access token that
 * the stand-in's OAuthClient issued for that server.
 */
package com.pelladex.sdk;

import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexCryptoException;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;

import java.net.URL;

public class PelladexClient {

    private static final String LOG_TAG = "PelladexClient";

    /** Oldest server API version the client works with. */
    private static final String MIN_SERVER_VERSION = "4.0.0";

    private final ServerState mServer;
    private final PelladexAuth mAuth;
    private final Log mLog;
    private volatile String mEncryptionPassword;

    private final Nodes mNodes;
    private final Shares mShares;
    private final Account mAccount;
    private final Users mUsers;
    private final Server mServerApi;

    public static class Builder {
        private final URL mServerUrl;
        private PelladexAuth mAuth;
        private String mEncryptionPassword;
        private Log mLog;

        public Builder(URL serverUrl) {
            mServerUrl = serverUrl;
        }

        public Builder auth(PelladexAuth auth) {
            mAuth = auth;
            return this;
        }

        public Builder encryptionPassword(String encryptionPassword) {
            mEncryptionPassword = encryptionPassword;
            return this;
        }

        /** Kept for the form of the call; the stand-in makes no HTTP calls. */
        public Builder httpConfig(PelladexHttpConfig httpConfig) {
            return this;
        }

        public Builder log(Log log) {
            mLog = log;
            return this;
        }

        /**
         * Reaches the server and checks its version: a URL that cannot be reached and a server
         * older than the client supports are refused.
         */
        public PelladexClient build() throws PelladexNetIOException, PelladexApiException {
            ServerState.checkInterrupted();
            ServerState server = ServerState.connect(mServerUrl);
            if (!isVersionAtLeast(server.mVersion, MIN_SERVER_VERSION)) {
                if (mLog != null) {
                    mLog.e(LOG_TAG, "Server version " + server.mVersion + " is not supported.");
                }
                throw new PelladexApiException(PelladexApiCode.SERVER_VERSION_NOT_SUPPORTED);
            }
            return new PelladexClient(this, server);
        }
    }

    private PelladexClient(Builder builder, ServerState server) {
        mServer = server;
        mAuth = builder.mAuth;
        mLog = builder.mLog;
        mEncryptionPassword = builder.mEncryptionPassword;

        mNodes = new Nodes(this, server);
        mShares = new Shares(this, server);
        mAccount = new Account(this, server);
        mUsers = new Users(this, server);
        mServerApi = new Server(this, server);
    }

    public Nodes nodes() {
        return mNodes;
    }

    public Shares shares() {
        return mShares;
    }

    public Account account() {
        return mAccount;
    }

    public Users users() {
        return mUsers;
    }

    public Server server() {
        return mServerApi;
    }

    public PelladexAuth getAuth() {
        return mAuth;
    }

    /** Refuses a client without tokens or with tokens the stand-in never issued. */
    public void checkAuthValid() throws PelladexException {
        beginRequest();
    }

    public void setEncryptionPassword(String encryptionPassword) {
        mEncryptionPassword = encryptionPassword;
    }

    String getEncryptionPassword() {
        return mEncryptionPassword;
    }

    /** Start of every authorized request: the thread must not be interrupted, the token valid. */
    void beginRequest() throws PelladexNetIOInterruptedException, PelladexApiException {
        ServerState.checkInterrupted();
        String accessToken = mAuth != null ? mAuth.getAccessToken() : null;
        if (!mServer.isAccessTokenValid(accessToken)) {
            throw apiError(PelladexApiCode.AUTH_UNAUTHORIZED);
        }
    }

    /**
     * Opens the user's key pair with the encryption password, as encrypting or decrypting a file
     * key of an encrypted room needs. Callers hold the server lock.
     */
    void openKeyPair() throws PelladexException {
        if (mServer.mKeyPairs.isEmpty()) {
            throw apiError(PelladexApiCode.SERVER_USER_KEY_PAIR_NOT_FOUND);
        }
        for (ServerState.KeyPairEntry keyPair : mServer.mKeyPairs.values()) {
            if (keyPair.opens(mEncryptionPassword)) {
                return;
            }
        }
        logError("The encryption password does not open the key pair.");
        throw new PelladexCryptoException("The encryption password does not open the key pair.");
    }

    PelladexApiException apiError(PelladexApiCode code) {
        logError("Request refused: " + code.name() + ".");
        return new PelladexApiException(code);
    }

    void logDebug(String message) {
        if (mLog != null) {
            mLog.d(LOG_TAG, message);
        }
    }

    void logError(String message) {
        if (mLog != null) {
            mLog.e(LOG_TAG, message);
        }
    }

    /** Compares dotted versions part by part; a "-suffix" is ignored. */
    private static boolean isVersionAtLeast(String version, String minVersion) {
        String[] parts = version.split("-")[0].split("\\.");
        String[] minParts = minVersion.split("\\.");
        for (int i = 0; i < minParts.length; i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int minPart = Integer.parseInt(minParts[i]);
            if (part != minPart) {
                return part > minPart;
            }
        }
        return true;
    }
}
