package com.pelladex.instabrand.error;

/**
 * Thrown when the communication with the server failed.
 */
public class InstabrandNetIOException extends InstabrandException {

    public InstabrandNetIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
