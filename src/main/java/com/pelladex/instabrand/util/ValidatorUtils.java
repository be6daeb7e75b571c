package com.pelladex.instabrand.util;

import java.net.URL;

public class ValidatorUtils {

    private ValidatorUtils() {
        // Prevent instantiation
    }

    /**
     * Checks that the server URL is set and uses HTTP or HTTPS.
     * <p>
     * @param serverUrl The server URL
     * <p>
     * @throws IllegalArgumentException If the URL is not valid
     */
    public static void validateServerURL(URL serverUrl) {
        if (serverUrl == null) {
            throw new IllegalArgumentException("Server URL cannot be null.");
        }
        String protocol = serverUrl.getProtocol();
        if (!protocol.equals("http") && !protocol.equals("https")) {
            throw new IllegalArgumentException("Server URL must use HTTP or HTTPS.");
        }
    }
}
