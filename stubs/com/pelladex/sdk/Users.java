/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The users API (PelladexClient.users()): avatar images of the simulated server's users.
 */
package com.pelladex.sdk;

import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexException;

import java.util.UUID;

public class Users {

    private final PelladexClient mClient;
    private final ServerState mServer;

    Users(PelladexClient client, ServerState server) {
        mClient = client;
        mServer = server;
    }

    /** PNG bytes of the user's avatar with this UUID. */
    public byte[] getUserAvatar(long userId, UUID avatarUuid) throws PelladexException {
        mClient.beginRequest();
        if (userId != mServer.mUserId) {
            throw mClient.apiError(PelladexApiCode.SERVER_USER_NOT_FOUND);
        }
        if (!mServer.mAvatarUuid.equals(avatarUuid)) {
            throw mClient.apiError(PelladexApiCode.SERVER_USER_AVATAR_NOT_FOUND);
        }
        return mServer.mAvatar.clone();
    }
}
