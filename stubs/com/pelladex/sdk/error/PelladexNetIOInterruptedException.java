/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Thrown when the calling thread is interrupted before or during a request or transfer.
 */
package com.pelladex.sdk.error;

public class PelladexNetIOInterruptedException extends PelladexNetIOException {

    public PelladexNetIOInterruptedException(String message) {
        super(message);
    }
}
