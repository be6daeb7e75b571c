/*
 * Holds one password policy: a minimum length, a list of required character types and three reject
 * flags. The two id constants tell the encryption policy apart from the shares policy. The nested
 * Converters class turns the character-type list into a delimited lowercase string and back, using
 * StringUtils for splitting and joining, and keeps null as null in both directions.
 */
package com.pelladex.client.model;

import com.pelladex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordPoliciesData {

    /**
     * Fixed ids that separate the two policy kinds; setId stores whatever id the caller passes.
     */
    public static final long ENCRYPTION_PASSWORD_POLICIES_ID = 1;
    public static final long SHARES_PASSWORD_POLICIES_ID = 2;

    private long mId;

    /**
     * Zero by default, so an unset policy demands no minimum length.
     */
    private int mMinLength = 0;

    /**
     * Null until set; the converters map null to null, so null stays distinct from an empty list.
     */
    private List<CharacterType> mCharacterTypes;

    private boolean mRejectUserInfo = false;

    private boolean mRejectKeyboardPatterns = false;

    private boolean mRejectDictionaryWords = false;


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getMinLength() {
        return mMinLength;
    }

    public void setMinLength(int length) {
        mMinLength = length;
    }

    public List<CharacterType> getCharacterTypes() {
        return mCharacterTypes;
    }

    public void setCharacterTypes(List<CharacterType> characterTypes) {
        mCharacterTypes = characterTypes;
    }

    public boolean getRejectUserInfo() {
        return mRejectUserInfo;
    }

    public void setRejectUserInfo(boolean reject) {
        mRejectUserInfo = reject;
    }

    public boolean getRejectKeyboardPatterns() {
        return mRejectKeyboardPatterns;
    }

    public void setRejectKeyboardPatterns(boolean reject) {
        mRejectKeyboardPatterns = reject;
    }

    public boolean getRejectDictionaryWords() {
        return mRejectDictionaryWords;
    }

    public void setRejectDictionaryWords(boolean reject) {
        mRejectDictionaryWords = reject;
    }

    public enum CharacterType {
        ALPHA, LOWERCASE, UPPERCASE, NUMERIC, SPECIAL
    }

    /**
     * The two methods are inverses: one builds the list from a string, the other builds the string
     * from the list.
     */
    public static class Converters {

        /**
         * Null input returns null and an empty string returns an empty list. Otherwise each piece
         * from StringUtils.split is uppercased and looked up with valueOf, so a piece "numeric"
         * becomes NUMERIC. A piece matching no constant makes valueOf throw
         * IllegalArgumentException.
         */
        public List<CharacterType> serializeCharacterTypes(String characterTypesStr) {
            if (characterTypesStr == null) {
                return null;
            }
            if (characterTypesStr.isEmpty()) {
                return new ArrayList<>();
            }

            List<CharacterType> characterTypes = new ArrayList<>();
            String[] characterTypesArray = StringUtils.split(characterTypesStr);
            for (String typeStr : characterTypesArray) {
                characterTypes.add(CharacterType.valueOf(typeStr.toUpperCase()));
            }
            return characterTypes;
        }

        /**
         * Null returns null; otherwise each constant's name is lowercased, so NUMERIC becomes
         * "numeric", and the pieces are joined by StringUtils.join. The method above uppercases
         * each piece again before valueOf.
         */
        public String deserializeCharacterTypes(List<CharacterType> characterTypes) {
            if (characterTypes == null) {
                return null;
            }

            String[] characterTypesArray = new String[characterTypes.size()];
            for (int i = 0; i < characterTypes.size(); i++) {
                characterTypesArray[i] = characterTypes.get(i).name().toLowerCase();
            }
            return StringUtils.join(characterTypesArray);
        }
    }

}
