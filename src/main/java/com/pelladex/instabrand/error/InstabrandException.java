package com.pelladex.instabrand.error;

/**
 * Base type of all errors reported by the InstaBrand client.
 */
public class InstabrandException extends Exception {

    public InstabrandException(String message) {
        super(message);
    }

    public InstabrandException(String message, Throwable cause) {
        super(message, cause);
    }
}
