/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The reasons the simulated server gives for refusing a request. Only the cases the stand-in
 * actually detects are listed. Numbers are the stand-in's own: the HTTP status times -100, plus
 * a running index inside that status.
 */
package com.pelladex.sdk.error;

public enum PelladexApiCode {

    // 400: the request is not valid
    VALIDATION_BAD_FILE_NAME(-40000),
    VALIDATION_NOT_A_ROOM(-40001),
    VALIDATION_NOT_A_FOLDER(-40002),
    VALIDATION_NOT_A_FILE(-40003),
    VALIDATION_INVALID_TARGET_NODE(-40004),
    VALIDATION_CAN_NOT_OVERWRITE_CONTAINER_NODE(-40005),
    VALIDATION_PASSWORD_NOT_SECURE(-40006),
    VALIDATION_INVALID_USER_KEY_PAIR(-40007),
    VALIDATION_ROOM_NOT_ENCRYPTED(-40008),
    VALIDATION_ROOMS_CAN_NOT_BE_COPIED_OR_MOVED(-40009),
    VALIDATION_NODE_COMMENT_EMPTY(-40010),
    OAUTH_AUTHORIZATION_CODE_INVALID(-40011),

    // 401: no valid authorization
    AUTH_UNAUTHORIZED(-40100),

    // 404: something named in the request does not exist
    SERVER_NODE_NOT_FOUND(-40400),
    SERVER_SOURCE_NODE_NOT_FOUND(-40401),
    SERVER_TARGET_NODE_NOT_FOUND(-40402),
    SERVER_NODE_COMMENT_NOT_FOUND(-40403),
    SERVER_DOWNLOAD_SHARE_NOT_FOUND(-40404),
    SERVER_UPLOAD_SHARE_NOT_FOUND(-40405),
    SERVER_USER_NOT_FOUND(-40406),
    SERVER_USER_AVATAR_NOT_FOUND(-40407),
    SERVER_USER_KEY_PAIR_NOT_FOUND(-40408),

    // 409: the request conflicts with the current state
    VALIDATION_ROOM_FOLDER_FILE_ALREADY_EXISTS(-40900),
    SERVER_NODE_COMMENT_ALREADY_DELETED(-40901),
    SERVER_USER_KEY_PAIR_ALREADY_SET(-40902),

    // 500: the server failed on its side
    SERVER_UNKNOWN_ERROR(-50000),
    SERVER_VERSION_NOT_SUPPORTED(-50001);

    private final int mNumber;

    PelladexApiCode(int number) {
        mNumber = number;
    }

    public int getNumber() {
        return mNumber;
    }
}
