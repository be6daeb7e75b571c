/*
 * Translates the status code of a failed response into an InstabrandApiCode via
 * HttpStatus.valueOf. Both branding queries map NOT_FOUND to SERVER_BRANDING_NOT_FOUND and every
 * other status to SERVER_UNKNOWN_ERROR. Downloads take a raw OkHttp response instead of a Retrofit
 * one.
 */
package com.pelladex.instabrand;

import com.pelladex.instabrand.error.InstabrandApiCode;

import retrofit2.Response;

public class InstabrandErrorParser {

    public static InstabrandApiCode parseBrandingInfoQueryError(Response response) {
        int statusCode = response.code();

        switch (HttpStatus.valueOf(statusCode)) {
            case NOT_FOUND:
                return InstabrandApiCode.SERVER_BRANDING_NOT_FOUND;
            default:
                return InstabrandApiCode.SERVER_UNKNOWN_ERROR;
        }
    }

    public static InstabrandApiCode parseBrandingQueryError(Response response) {
        int statusCode = response.code();

        switch (HttpStatus.valueOf(statusCode)) {
            case NOT_FOUND:
                return InstabrandApiCode.SERVER_BRANDING_NOT_FOUND;
            default:
                return InstabrandApiCode.SERVER_UNKNOWN_ERROR;
        }
    }

    public static InstabrandApiCode parseFileDownloadError(okhttp3.Response response) {
        int statusCode = response.code();

        // For downloads, NOT_FOUND means the image item is missing and BAD_REQUEST becomes
        // VALIDATION_UNKNOWN_ERROR; every other status is SERVER_UNKNOWN_ERROR.
        switch (HttpStatus.valueOf(statusCode)) {
            case NOT_FOUND:
                return InstabrandApiCode.SERVER_BRANDING_ITEM_NOT_FOUND;
            case BAD_REQUEST:
                return InstabrandApiCode.VALIDATION_UNKNOWN_ERROR;
            default:
                return InstabrandApiCode.SERVER_UNKNOWN_ERROR;
        }
    }
}
