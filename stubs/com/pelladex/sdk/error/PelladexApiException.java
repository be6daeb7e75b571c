/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Thrown when the simulated server refuses a request; the code tells why.
 */
package com.pelladex.sdk.error;

public class PelladexApiException extends PelladexException {

    private final PelladexApiCode mCode;

    public PelladexApiException(PelladexApiCode code) {
        super(code.name() + " (" + code.getNumber() + ")");
        mCode = code;
    }

    public PelladexApiCode getCode() {
        return mCode;
    }
}
