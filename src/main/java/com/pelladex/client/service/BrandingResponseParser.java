/*
 * Maps Instabrand library exceptions onto BrandingResponseCode values. The exception's runtime
 * type picks the code, and API exceptions go to a private helper that maps their InstabrandApiCode
 * to the branding code of the same name. Anything unmatched, including a null exception, yields
 * UNKNOWN.
 */
package com.pelladex.client.service;

import com.pelladex.instabrand.error.InstabrandApiCode;
import com.pelladex.instabrand.error.InstabrandApiException;
import com.pelladex.instabrand.error.InstabrandException;
import com.pelladex.instabrand.error.InstabrandInvalidException;
import com.pelladex.instabrand.error.InstabrandNetIOException;
import com.pelladex.instabrand.error.InstabrandNetInsecureException;

public class BrandingResponseParser {

    /** Hidden constructor */
    private BrandingResponseParser() {
        // Do nothing
    }


    /**
     * Returns an BrandingResponseCode for the given Instabrand exception.
     * @param exception The Instabrand exception.
     * @return The parsed response code.
     */
    public static BrandingResponseCode fromInstabrandException(InstabrandException exception) {

        if (exception instanceof InstabrandApiException) {
            return fromInstabrandApiException((InstabrandApiException) exception);

        } else if (exception instanceof InstabrandInvalidException) {
            return BrandingResponseCode.BRANDING_INVALID;

        } else if (exception instanceof InstabrandNetInsecureException) {
            // The insecure check comes before the general I/O check, so an exception matching both
            // types reports NETWORK_COMMUNICATION_INSECURE.
            return BrandingResponseCode.NETWORK_COMMUNICATION_INSECURE;

        } else if (exception instanceof InstabrandNetIOException) {
            return BrandingResponseCode.NETWORK_COMMUNICATION_ERROR;
        }

        // UNKNOWN has number 0, so for it both isSuccess and isError return false.
        return BrandingResponseCode.UNKNOWN;
    }

    /**
     * Returns an BrandingResponseCode for the given Instabrand API exception.
     * @param exception The Instabrand API exception.
     * @return The parsed response code.
     */
    private static BrandingResponseCode fromInstabrandApiException(InstabrandApiException exception) {

        InstabrandApiCode errorCode = exception.getCode();
        switch (errorCode) {
            case VALIDATION_UNKNOWN_ERROR:
                return BrandingResponseCode.VALIDATION_UNKNOWN_ERROR;
            case SERVER_UNKNOWN_ERROR:
                return BrandingResponseCode.SERVER_UNKNOWN_ERROR;
            case SERVER_BRANDING_NOT_FOUND:
                return BrandingResponseCode.SERVER_BRANDING_NOT_FOUND;
            case SERVER_BRANDING_ITEM_NOT_FOUND:
                return BrandingResponseCode.SERVER_BRANDING_ITEM_NOT_FOUND;
            // API codes with no branding counterpart become UNKNOWN rather than ERROR, so callers
            // still cannot treat them as success.
            default: return BrandingResponseCode.UNKNOWN;
        }
    }

}
