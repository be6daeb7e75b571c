/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Thrown when the (simulated) server cannot be reached, e.g. for a URL that is not http(s).
 */
package com.pelladex.sdk.error;

public class PelladexNetIOException extends PelladexException {

    public PelladexNetIOException(String message) {
        super(message);
    }

    public PelladexNetIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
