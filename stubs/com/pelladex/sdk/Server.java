/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The server API (PelladexClient.server()): version, password policies and settings of the
 * simulated server (ServerState). The version needs no sign-in.
 */
package com.pelladex.sdk;

import com.pelladex.sdk.error.PelladexException;

public class Server {

    private final ServerState mServer;
    private final ServerPolicies mPolicies;
    private final ServerSettings mSettings;

    Server(PelladexClient client, ServerState server) {
        mServer = server;
        mPolicies = new ServerPolicies(client, server);
        mSettings = new ServerSettings(client, server);
    }

    public String getVersion() throws PelladexException {
        ServerState.checkInterrupted();
        return mServer.mVersion;
    }

    public ServerPolicies policies() {
        return mPolicies;
    }

    public ServerSettings settings() {
        return mSettings;
    }
}
