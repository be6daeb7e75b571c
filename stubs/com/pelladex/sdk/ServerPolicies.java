/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The password policies of the simulated server (PelladexClient.server().policies()).
 */
package com.pelladex.sdk;

import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.PasswordPolicies;

public class ServerPolicies {

    private final PelladexClient mClient;
    private final ServerState mServer;

    ServerPolicies(PelladexClient client, ServerState server) {
        mClient = client;
        mServer = server;
    }

    public PasswordPolicies getEncryptionPasswordPolicies() throws PelladexException {
        mClient.beginRequest();
        return mServer.mEncryptionPolicies;
    }

    public PasswordPolicies getSharesPasswordPolicies() throws PelladexException {
        mClient.beginRequest();
        return mServer.mSharesPolicies;
    }
}
