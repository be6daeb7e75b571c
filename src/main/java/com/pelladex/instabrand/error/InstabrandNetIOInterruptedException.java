package com.pelladex.instabrand.error;

/**
 * Thrown when a request was interrupted (cancelled) before it finished.
 */
public class InstabrandNetIOInterruptedException extends InstabrandException {

    public InstabrandNetIOInterruptedException(String message) {
        super(message);
    }
}
