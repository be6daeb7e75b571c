/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Thrown when the client's encryption password does not open the user's key pair, which a
 * transfer in an encrypted room needs.
 */
package com.pelladex.sdk.error;

public class PelladexCryptoException extends PelladexException {

    public PelladexCryptoException(String message) {
        super(message);
    }
}
