/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The settings of the simulated server (PelladexClient.server().settings()).
 */
package com.pelladex.sdk;

import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

import java.util.ArrayList;
import java.util.List;

public class ServerSettings {

    private final PelladexClient mClient;
    private final ServerState mServer;

    ServerSettings(PelladexClient client, ServerState server) {
        mClient = client;
        mServer = server;
    }

    /** The key-pair algorithms the server offers, preferred first. */
    public List<UserKeyPairAlgorithm> getAvailableUserKeyPairAlgorithms()
            throws PelladexException {
        mClient.beginRequest();
        List<UserKeyPairAlgorithm> algorithms = new ArrayList<>();
        for (UserKeyPairAlgorithm.Version version : mServer.mKeyPairAlgorithms) {
            algorithms.add(new UserKeyPairAlgorithm(version));
        }
        return algorithms;
    }
}
