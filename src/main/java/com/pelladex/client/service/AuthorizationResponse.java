package com.pelladex.client.service;

/**
 * Immutable result of an OAuth authorization step: a response code plus the state and
 * authorization code returned with it. Nothing here checks the strings, so either may be null.
 */
public class AuthorizationResponse {

    /** Response codes */
    private final PelladexResponseCode mCode;

    /** The state value sent with the code */
    private final String mOAuthState;

    /** The OAuth authorization code */
    private final String mOAuthCode;


    /**
     * Constructor
     * @param code The response code.
     * @param oAuthState The OAuth state value
     * @param oAuthCode The OAuth authorization code
     */
    public AuthorizationResponse(PelladexResponseCode code, String oAuthState,
                                 String oAuthCode) {

        this.mCode = code;
        this.mOAuthState = oAuthState;
        this.mOAuthCode = oAuthCode;
    }


    /**
     * Returns information about the success of the response.
     * @return TRUE if the request has been successful, FALSE otherwise.
     */
    public boolean wasSuccessful() {
        // A null code counts as not successful instead of throwing. Only positive code numbers
        // succeed.
        return (this.mCode != null && this.mCode.isSuccess());
    }

    /**
     * Returns the response code.
     * @return The code of the response.
     */
    public PelladexResponseCode getCode() {
        return this.mCode;
    }

    /**
     * Returns the state value.
     * @return The OAuth state value of the response.
     */
    public String getOAuthState() {
        return this.mOAuthState;
    }

    /**
     * Returns the OAuth authorization code.
     * @return The authorization code of the response.
     */
    public String getOAuthCode() {
        return this.mOAuthCode;
    }
}
