/*
 * Holds one set of branding settings: product name, colour strings, image references, the server
 * URL and legal/support links, plus two timestamps. Callers fill it through setters and read it
 * back through getters, with no validation or derived values. The constructor stamps every new
 * instance with the fixed id ID, so all freshly built objects share that same identifier until
 * setId is called.
 */
package com.pelladex.client.model;

public class BrandingData {

    /**
     * Assigned by the no-argument constructor, so every new instance starts with id 1.
     */
    public static final long ID = 1;

    private long mId;

    private String mServerUrl;

    /**
     * Zero until setChangedAt stores a value, so an unfilled object reports 0 rather than a null.
     */
    private long mChangedAt = 0;

    /**
     * Zero by default, like mChangedAt; nothing here relates it to the change time.
     */
    private long mDownloadedAt = 0;

    private String mProductName;

    /**
     * Colours are kept as plain strings; no format or parse check is applied when they are set.
     */
    private String mPrimaryColor;

    private String mPrimaryDarkColor;

    private String mAccentColor;

    /**
     * False by default, so isColorizeUiBars reports false unless a caller turns it on.
     */
    private boolean mColorizeUiBars = false;

    private String mStartBackground;

    private String mStartLogo;

    private String mStartIngredientLogo;

    private String mDrawerHeaderLogo;

    private String mImprintUrl;

    private String mPrivacyUrl;

    private String mSupportUrl;


    /**
     * Stores ID instead of leaving the Java default of 0, so a new object already carries the
     * fixed id before any setter runs.
     */
    public BrandingData() {
        mId = ID;
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    /**
     * Replaces the fixed id from the constructor; nothing checks that the new value still equals
     * ID.
     */
    public void setId(long id) {
        mId = id;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public long getChangedAt() {
        return mChangedAt;
    }

    public void setChangedAt(long changedAt) {
        mChangedAt = changedAt;
    }

    public long getDownloadedAt() {
        return mDownloadedAt;
    }

    public void setDownloadedAt(long downloadedAt) {
        mDownloadedAt = downloadedAt;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getPrimaryColor() {
        return mPrimaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        mPrimaryColor = primaryColor;
    }

    public String getPrimaryDarkColor() {
        return mPrimaryDarkColor;
    }

    public void setPrimaryDarkColor(String primaryDarkColor) {
        mPrimaryDarkColor = primaryDarkColor;
    }

    public String getAccentColor() {
        return mAccentColor;
    }

    public void setAccentColor(String accentColor) {
        mAccentColor = accentColor;
    }

    public boolean isColorizeUiBars() {
        return mColorizeUiBars;
    }

    public void setColorizeUiBars(boolean colorizeUiBars) {
        mColorizeUiBars = colorizeUiBars;
    }

    public String getStartBackground() {
        return mStartBackground;
    }

    public void setStartBackground(String startBackground) {
        mStartBackground = startBackground;
    }

    public String getStartLogo() {
        return mStartLogo;
    }

    public void setStartLogo(String startLogo) {
        mStartLogo = startLogo;
    }

    public String getStartIngredientLogo() {
        return mStartIngredientLogo;
    }

    public void setStartIngredientLogo(String startIngredientLogo) {
        mStartIngredientLogo = startIngredientLogo;
    }

    public String getDrawerHeaderLogo() {
        return mDrawerHeaderLogo;
    }

    public void setDrawerHeaderLogo(String drawerHeaderLogo) {
        mDrawerHeaderLogo = drawerHeaderLogo;
    }

    public String getImprintUrl() {
        return mImprintUrl;
    }

    public void setImprintUrl(String imprintUrl) {
        mImprintUrl = imprintUrl;
    }

    public String getPrivacyUrl() {
        return mPrivacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        mPrivacyUrl = privacyUrl;
    }

    public String getSupportUrl() {
        return mSupportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        mSupportUrl = supportUrl;
    }

}
