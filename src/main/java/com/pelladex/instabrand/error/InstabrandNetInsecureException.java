package com.pelladex.instabrand.error;

/**
 * Thrown when no secure connection to the server could be established.
 */
public class InstabrandNetInsecureException extends InstabrandNetIOException {

    public InstabrandNetInsecureException(String message, Throwable cause) {
        super(message, cause);
    }
}
