package com.pelladex.instabrand.error;

/**
 * Error codes derived from the responses of the InstaBrand server.
 */
public enum InstabrandApiCode {

    // Validation errors
    VALIDATION_UNKNOWN_ERROR,

    // Server errors
    SERVER_UNKNOWN_ERROR,
    SERVER_BRANDING_NOT_FOUND,
    SERVER_BRANDING_ITEM_NOT_FOUND
}
