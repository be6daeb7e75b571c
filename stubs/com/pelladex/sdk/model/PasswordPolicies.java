/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * A password policy of the simulated server (one for encryption, one for shares).
 */
package com.pelladex.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class PasswordPolicies {

    private final int mMinLength;
    private final List<PasswordPoliciesCharacterType> mCharacterTypes;
    private final boolean mRejectUserInfo;
    private final boolean mRejectKeyboardPatterns;
    private final boolean mRejectDictionaryWords;

    public PasswordPolicies(int minLength, List<PasswordPoliciesCharacterType> characterTypes,
                            boolean rejectUserInfo, boolean rejectKeyboardPatterns,
                            boolean rejectDictionaryWords) {
        mMinLength = minLength;
        mCharacterTypes = new ArrayList<>(characterTypes);
        mRejectUserInfo = rejectUserInfo;
        mRejectKeyboardPatterns = rejectKeyboardPatterns;
        mRejectDictionaryWords = rejectDictionaryWords;
    }

    public int getMinLength() { return mMinLength; }
    public List<PasswordPoliciesCharacterType> getCharacterTypes() { return new ArrayList<>(mCharacterTypes); }
    public boolean getRejectUserInfo() { return mRejectUserInfo; }
    public boolean getRejectKeyboardPatterns() { return mRejectKeyboardPatterns; }
    public boolean getRejectDictionaryWords() { return mRejectDictionaryWords; }
}
