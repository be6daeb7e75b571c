package com.pelladex.client.service;

/**
 * Pairs a response code with an optional result object. getData returns Object, so callers cast it
 * to whatever type the producing call stored.
 */
public class PelladexResponse {

    /** The response code */
    private final PelladexResponseCode mCode;

    /** The response data (optional) */
    private Object mData;


    /**
     * Constructor
     * @param code The response code.
     */
    public PelladexResponse(PelladexResponseCode code) {
        // mData stays null, so getData returns null for code-only responses.
        this.mCode = code;
    }

    /**
     * Constructor with data
     * @param code The response code.
     * @param data The data.
     */
    public PelladexResponse(PelladexResponseCode code, Object data) {

        this.mCode = code;
        this.mData = data;
    }


    /**
     * Returns information about the success of the response.
     * @return TRUE if the request has been successful, FALSE otherwise.
     */
    public boolean wasSuccessful() {
        // A null code is treated as failure. Only positive code numbers succeed.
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
     * Returns optional response data.
     * @return The data object of the response.
     */
    public Object getData() {
        return this.mData;
    }

}
