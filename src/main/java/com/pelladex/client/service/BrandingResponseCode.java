package com.pelladex.client.service;

/**
 * The sign of the number classifies a code: 0 is unknown, positive is success and negative is
 * failure. Numbers must stay unique, because lookup returns the first match in declaration order.
 */
public enum BrandingResponseCode {

    /** General response codes */
    UNKNOWN(0),
    SUCCESS(1),
    ERROR(-1),

    /** Network error codes */
    NETWORK_UNKNOWN_ERROR(-100),
    NETWORK_COMMUNICATION_ERROR(-101),
    NETWORK_COMMUNICATION_INSECURE(-102),

    /** Storage error codes */
    DATABASE_ERROR(-110),
    FS_ERROR(-120),
    BRANDING_INVALID(-130),

    /** Validation error codes */
    VALIDATION_UNKNOWN_ERROR(-200),

    /** Server error codes */
    SERVER_UNKNOWN_ERROR(-210),
    SERVER_BRANDING_NOT_FOUND(-211),
    SERVER_BRANDING_ITEM_NOT_FOUND(-212);


    /** The error code number */
    private final int mNumber;


    /**
     * Constructor
     * @param number The error code number.
     */
    BrandingResponseCode(int number) {
        this.mNumber = number;
    }


    /**
     * Returns the number of the code.
     * @return The code number.
     */
    public int getNumber() {
        return this.mNumber;
    }

    /**
     * Checks if the response code indicates an unknown result.
     * @return TRUE if the code is unknown, FALSE otherwise.
     */
    public boolean isUnknown() {
        return (this.mNumber == 0);
    }

    /**
     * Checks if the response code indicates successful response(s).
     * @return TRUE if the request has been successful, FALSE otherwise.
     */
    public boolean isSuccess() {
        return (this.mNumber > 0);
    }

    /**
     * Checks if the response code indicates an error.
     * @return TRUE if the request has not been successful, FALSE otherwise.
     */
    public boolean isError() {
        return (this.mNumber < 0);
    }


    /**
     * Returns the response code for the given number.
     * @param number The ErrorCode number.
     * @return The error code parsed from the number. UNKNOWN if the number is null,
     *         otherwise SUCCESS or ERROR if no code matches.
     */
    public static BrandingResponseCode getErrorCode(Integer number) {

        // Check parameter
        if (number == null) {
            return UNKNOWN;
        }

        // Search error code
        for (BrandingResponseCode code : BrandingResponseCode.values()) {
            // Comparing int with Integer unboxes the argument. The null check above keeps this
            // from throwing.
            if (code.getNumber() == number) {
                return code;
            }
        }

        // An unlisted number falls back by its sign, so 5 gives SUCCESS and -999 gives ERROR. 0
        // never reaches here because UNKNOWN matches it first.
        return number > 0 ? SUCCESS : ERROR;
    }

}
