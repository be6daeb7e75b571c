/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Thrown when a transfer cannot read the upload stream or write the download target.
 */
package com.pelladex.sdk.error;

public class PelladexFileIOException extends PelladexException {

    public PelladexFileIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
