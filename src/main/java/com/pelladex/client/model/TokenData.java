package com.pelladex.client.model;

/**
 * Holds the OAuth token pair.
 */
public class TokenData {

    /**
     * Starts at 1, the only row the DAO reads and deletes; setId can replace it afterwards.
     */
    private long mId = 1;

    /**
     * Both tokens stay null until set; the table allows NULL for either.
     */
    private String mAccessToken;

    private String mRefreshToken;


    public TokenData() {
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

}
