package com.pelladex.instabrand.error;

/**
 * Thrown when data received from the server is not valid (e.g. an image with a wrong MIME type).
 */
public class InstabrandInvalidException extends InstabrandException {

    public InstabrandInvalidException(String message) {
        super(message);
    }
}
