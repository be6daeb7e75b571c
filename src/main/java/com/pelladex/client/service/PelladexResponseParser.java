package com.pelladex.client.service;

import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexCryptoException;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexFileIOException;
import com.pelladex.sdk.error.PelladexNetIOException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;

/**
 * Static-only mapper from SDK exceptions to PelladexResponseCode. The private constructor
 * prevents instances.
 */
public class PelladexResponseParser {

    /** Hidden constructor */
    private PelladexResponseParser() {
        // Do nothing
    }


    /**
     * Returns a PelladexResponseCode for the given SDK exception.
     * @param exception The SDK exception.
     * @return The parsed response code.
     */
    public static PelladexResponseCode fromPelladexException(PelladexException exception) {

        // The interrupted exception is a network exception too, so it is tested first. A null
        // exception matches no branch and yields UNKNOWN.
        if (exception instanceof PelladexApiException) {
            return fromPelladexApiException((PelladexApiException) exception);

        } else if (exception instanceof PelladexNetIOInterruptedException) {
            return PelladexResponseCode.CANCELLATION;

        } else if (exception instanceof PelladexNetIOException) {
            return PelladexResponseCode.NETWORK_COMMUNICATION_ERROR;

        } else if (exception instanceof PelladexFileIOException) {
            return PelladexResponseCode.FS_FILE_READ_WRITE_FAILED;

        } else if (exception instanceof PelladexCryptoException) {
            return PelladexResponseCode.CRYPTO_PASSWORD_INVALID;
        }

        return PelladexResponseCode.UNKNOWN;
    }

    /**
     * Returns a PelladexResponseCode for the given SDK API exception.
     * @param exception The SDK API exception.
     * @return The parsed response code.
     */
    private static PelladexResponseCode fromPelladexApiException(PelladexApiException exception) {

        PelladexApiCode errorCode = exception.getCode();
        switch (errorCode) {
            case VALIDATION_BAD_FILE_NAME:
                return PelladexResponseCode.VALIDATION_BAD_FILE_NAME;
            case VALIDATION_NOT_A_ROOM:
                return PelladexResponseCode.VALIDATION_NOT_A_ROOM;
            case VALIDATION_NOT_A_FOLDER:
                return PelladexResponseCode.VALIDATION_NOT_A_FOLDER;
            case VALIDATION_NOT_A_FILE:
                return PelladexResponseCode.VALIDATION_NOT_A_FILE;
            case VALIDATION_INVALID_TARGET_NODE:
                return PelladexResponseCode.VALIDATION_INVALID_TARGET_NODE;
            case VALIDATION_CAN_NOT_OVERWRITE_CONTAINER_NODE:
                return PelladexResponseCode.VALIDATION_CAN_NOT_OVERWRITE_CONTAINER_NODE;
            case VALIDATION_PASSWORD_NOT_SECURE:
                return PelladexResponseCode.VALIDATION_PASSWORD_NOT_SECURE;
            case VALIDATION_INVALID_USER_KEY_PAIR:
                return PelladexResponseCode.VALIDATION_INVALID_USER_KEY_PAIR;
            case VALIDATION_ROOM_NOT_ENCRYPTED:
                return PelladexResponseCode.VALIDATION_ROOM_NOT_ENCRYPTED;
            case VALIDATION_ROOM_FOLDER_FILE_ALREADY_EXISTS:
                return PelladexResponseCode.VALIDATION_ROOM_FOLDER_FILE_ALREADY_EXISTS;
            case VALIDATION_ROOMS_CAN_NOT_BE_COPIED_OR_MOVED:
            case VALIDATION_NODE_COMMENT_EMPTY:
                return PelladexResponseCode.VALIDATION_UNKNOWN_ERROR;
            case OAUTH_AUTHORIZATION_CODE_INVALID:
                return PelladexResponseCode.OAUTH_AUTHORIZATION_CODE_INVALID;
            case AUTH_UNAUTHORIZED:
                return PelladexResponseCode.AUTH_UNAUTHORIZED;
            case SERVER_NODE_NOT_FOUND:
                return PelladexResponseCode.SERVER_NODE_NOT_FOUND;
            case SERVER_SOURCE_NODE_NOT_FOUND:
                return PelladexResponseCode.SERVER_SOURCE_NODE_NOT_FOUND;
            case SERVER_TARGET_NODE_NOT_FOUND:
                return PelladexResponseCode.SERVER_TARGET_NODE_NOT_FOUND;
            case SERVER_NODE_COMMENT_NOT_FOUND:
                return PelladexResponseCode.SERVER_NODE_COMMENT_NOT_FOUND;
            case SERVER_NODE_COMMENT_ALREADY_DELETED:
                return PelladexResponseCode.SERVER_NODE_COMMENT_ALREADY_DELETED;
            case SERVER_USER_NOT_FOUND:
                return PelladexResponseCode.SERVER_USER_NOT_FOUND;
            case SERVER_USER_KEY_PAIR_NOT_FOUND:
                return PelladexResponseCode.SERVER_USER_KEY_PAIR_NOT_FOUND;
            case SERVER_USER_KEY_PAIR_ALREADY_SET:
                return PelladexResponseCode.SERVER_USER_KEY_PAIR_ALREADY_SET;
            case SERVER_VERSION_NOT_SUPPORTED:
                return PelladexResponseCode.SERVER_VERSION_NOT_SUPPORTED;
            // Any API code without a matching app code maps to SERVER_UNKNOWN_ERROR: the share
            // and avatar lookups, and SERVER_UNKNOWN_ERROR itself.
            default: return PelladexResponseCode.SERVER_UNKNOWN_ERROR;
        }
    }

}
