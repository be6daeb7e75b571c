/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The account API (PelladexClient.account()): the signed-in user's account, key pairs and
 * profile attributes on the simulated server (ServerState).
 */
package com.pelladex.sdk;

import com.pelladex.sdk.ServerState.KeyPairEntry;
import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOException;
import com.pelladex.sdk.model.UserAccount;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

import java.util.ArrayList;
import java.util.List;

public class Account {

    private final PelladexClient mClient;
    private final ServerState mServer;

    Account(PelladexClient client, ServerState server) {
        mClient = client;
        mServer = server;
    }

    public UserAccount getUserAccount() throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            return new UserAccount(mServer.mUserId, mServer.mFirstName, mServer.mLastName,
                    mServer.mUserName, mServer.mEmail, mServer.mAvatarUuid,
                    !mServer.mKeyPairs.isEmpty(), mServer.mNeedsToAcceptEula,
                    mServer.mNeedsToChangeUserName, mServer.mNeedsToChangePassword);
        }
    }

    /** Versions of the key pairs the user has set. */
    public List<UserKeyPairAlgorithm.Version> getUserKeyPairAlgorithmVersions()
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            return new ArrayList<>(mServer.mKeyPairs.keySet());
        }
    }

    /** Sets a key pair of this version, opened by the client's encryption password. */
    public void setUserKeyPair(UserKeyPairAlgorithm.Version version) throws PelladexException {
        mClient.beginRequest();
        String password = mClient.getEncryptionPassword();
        if (password == null) {
            throw new PelladexException("No encryption password set.");
        }
        synchronized (mServer) {
            if (version == null || !mServer.mKeyPairAlgorithms.contains(version)) {
                throw mClient.apiError(PelladexApiCode.VALIDATION_INVALID_USER_KEY_PAIR);
            }
            if (mServer.mKeyPairs.containsKey(version)) {
                throw mClient.apiError(PelladexApiCode.SERVER_USER_KEY_PAIR_ALREADY_SET);
            }
            byte[] salt = ServerState.newSalt();
            mServer.mKeyPairs.put(version,
                    new KeyPairEntry(salt, ServerState.hashPassword(salt, password)));
        }
    }

    /** True if the password opens the key pair of this version; a wrong one gives false. */
    public boolean checkUserKeyPairPassword(UserKeyPairAlgorithm.Version version, String password)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            KeyPairEntry keyPair = version != null ? mServer.mKeyPairs.get(version) : null;
            if (keyPair == null) {
                throw mClient.apiError(PelladexApiCode.SERVER_USER_KEY_PAIR_NOT_FOUND);
            }
            return keyPair.opens(password);
        }
    }

    /** The attribute's value, or null if it is not set. */
    public String getUserProfileAttribute(String key) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            return mServer.mProfileAttributes.get(key);
        }
    }

    /** Sets the attribute; null removes it. */
    public void setUserProfileAttribute(String key, String value)
            throws PelladexNetIOException, PelladexApiException {
        mClient.beginRequest();
        synchronized (mServer) {
            if (value == null) {
                mServer.mProfileAttributes.remove(key);
            } else {
                mServer.mProfileAttributes.put(key, value);
            }
        }
    }
}
