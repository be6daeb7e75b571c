package com.pelladex.client.util;

/**
 * HTTP status codes the app tells apart. Every other code maps to UNKNOWN, so a switch over the
 * result reaches its default branch.
 */
public enum HttpStatus {

    OK(200),
    ACCEPTED(202),
    UNKNOWN(0);

    private final int mCode;

    HttpStatus(int code) {
        mCode = code;
    }

    /**
     * Returns the constant with this code, or UNKNOWN; never null.
     */
    public static HttpStatus valueOf(int code) {
        for (HttpStatus status : values()) {
            if (status.mCode == code) {
                return status;
            }
        }
        return UNKNOWN;
    }

}
