package com.pelladex.instabrand;

/**
 * HTTP status codes the error parser tells apart. Every other code maps to UNKNOWN, so
 * {@link #valueOf(int)} never returns null.
 */
public enum HttpStatus {

    UNKNOWN(0),
    BAD_REQUEST(400),
    NOT_FOUND(404);

    private final int mCode;

    HttpStatus(int code) {
        mCode = code;
    }

    /**
     * Returns the status for the given code.
     * <p>
     * @param code HTTP status code
     * <p>
     * @return The matching status, or UNKNOWN if the code is not listed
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
