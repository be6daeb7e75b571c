/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The library itself cannot be had here; this base error is what every stand-in call throws.
 */
package com.pelladex.sdk.error;

/**
 * Checked base type of all errors of the stand-in. It is not an IOException: the app catches
 * IOException and this type side by side.
 */
public class PelladexException extends Exception {

    public PelladexException(String message) {
        super(message);
    }

    public PelladexException(String message, Throwable cause) {
        super(message, cause);
    }
}
