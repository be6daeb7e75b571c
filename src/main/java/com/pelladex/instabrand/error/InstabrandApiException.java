package com.pelladex.instabrand.error;

/**
 * Thrown when the server answered with an error, or when a branding item is missing.
 */
public class InstabrandApiException extends InstabrandException {

    private final InstabrandApiCode mCode;

    public InstabrandApiException(InstabrandApiCode code) {
        super(String.format("API error '%s'!", code.name()));
        mCode = code;
    }

    public InstabrandApiCode getCode() {
        return mCode;
    }
}
