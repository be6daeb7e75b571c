package com.pelladex.client.model;

/**
 * Holds the encryption password and the version of the user key pair algorithm it belongs to.
 */
public class EncryptionData {

    /**
     * Starts at 1, the only row the DAO reads and deletes; setId can replace it afterwards.
     */
    private long mId = 1;

    /**
     * Value of the user key pair algorithm version, for example "A".
     */
    private String mVersion;

    private String mPassword;


    public EncryptionData() {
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

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

}
