package com.pelladex.client.model;

/**
 * Holds the server record.
 */
public class ServerData {

    /**
     * Starts at 1, the only row the DAO reads and deletes; setId can replace it afterwards.
     */
    private long mId = 1;

    private String mVersion;

    /**
     * Default share expiration periods in days. They have no column and no setter, so they keep
     * their initial value of 0, and the expiry date offered for a new share is the current time.
     */
    private int mDefaultDownShareExpirationPeriod = 0;

    private int mDefaultUpShareExpirationPeriod = 0;


    public ServerData() {
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public int getDefaultDownShareExpirationPeriod() {
        return mDefaultDownShareExpirationPeriod;
    }

    public int getDefaultUpShareExpirationPeriod() {
        return mDefaultUpShareExpirationPeriod;
    }

}
