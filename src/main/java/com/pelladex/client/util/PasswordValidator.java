package com.pelladex.client.util;

import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.UserData;

import java.util.List;
import java.util.Locale;

/**
 * Checks a password against a set of password policies. A rule that the policies do not require
 * counts as satisfied, so callers can require every flag of the result to be true.
 */
public class PasswordValidator {

    /**
     * One flag per rule; true means the password satisfies the rule or the rule is not required.
     */
    public static class Result {
        public boolean lengthSatisfied;
        public boolean containsLetterSatisfied;
        public boolean containsUpperCaseLetterSatisfied;
        public boolean containsLowerCaseLetterSatisfied;
        public boolean containsNumericCharacterSatisfied;
        public boolean containsSpecialCharacterSatisfied;
        /**
         * The policies define no illegal characters, so this is always true.
         */
        public boolean containsNoIllegalCharacterSatisfied;
        public boolean containsNoUserInfoSatisfied;
        /**
         * False when the policies reject keyboard patterns and the password has one.
         */
        public boolean containsNoKeyboardPatternSatisfied;
    }

    private final PasswordPoliciesData mPasswordPolicies;
    private final UserData mUserData;

    /**
     * The user data is only used when the policies reject user info; it may be null.
     */
    public PasswordValidator(PasswordPoliciesData passwordPolicies, UserData userData) {
        mPasswordPolicies = passwordPolicies;
        mUserData = userData;
    }

    public Result validate(String password) {
        List<PasswordPoliciesData.CharacterType> characterTypes =
                mPasswordPolicies.getCharacterTypes();

        boolean hasLetter = false;
        boolean hasUpperCaseLetter = false;
        boolean hasLowerCaseLetter = false;
        boolean hasNumericCharacter = false;
        boolean hasSpecialCharacter = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLetter(c)) {
                hasLetter = true;
                if (Character.isUpperCase(c)) {
                    hasUpperCaseLetter = true;
                }
                if (Character.isLowerCase(c)) {
                    hasLowerCaseLetter = true;
                }
            } else if (Character.isDigit(c)) {
                hasNumericCharacter = true;
            } else {
                hasSpecialCharacter = true;
            }
        }

        Result result = new Result();
        result.lengthSatisfied = password.length() >= mPasswordPolicies.getMinLength();
        result.containsLetterSatisfied = hasLetter
                || !characterTypes.contains(PasswordPoliciesData.CharacterType.ALPHA);
        result.containsUpperCaseLetterSatisfied = hasUpperCaseLetter
                || !characterTypes.contains(PasswordPoliciesData.CharacterType.UPPERCASE);
        result.containsLowerCaseLetterSatisfied = hasLowerCaseLetter
                || !characterTypes.contains(PasswordPoliciesData.CharacterType.LOWERCASE);
        result.containsNumericCharacterSatisfied = hasNumericCharacter
                || !characterTypes.contains(PasswordPoliciesData.CharacterType.NUMERIC);
        result.containsSpecialCharacterSatisfied = hasSpecialCharacter
                || !characterTypes.contains(PasswordPoliciesData.CharacterType.SPECIAL);
        result.containsNoIllegalCharacterSatisfied = true;
        result.containsNoUserInfoSatisfied = !mPasswordPolicies.getRejectUserInfo()
                || !containsUserInfo(password);
        result.containsNoKeyboardPatternSatisfied = !mPasswordPolicies.getRejectKeyboardPatterns()
                || !containsKeyboardPattern(password);
        return result;
    }

    private static final String[] KEYBOARD_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl",
            "zxcvbnm"};
    private static final int KEYBOARD_PATTERN_LENGTH = 4;

    /**
     * True when the password has four or more neighbouring keys of one keyboard row, in either
     * direction, ignoring case.
     */
    private static boolean containsKeyboardPattern(String password) {
        String lowerCasePassword = password.toLowerCase(Locale.ROOT);
        for (String row : KEYBOARD_ROWS) {
            String reversedRow = new StringBuilder(row).reverse().toString();
            for (int i = 0; i + KEYBOARD_PATTERN_LENGTH <= row.length(); i++) {
                if (lowerCasePassword.contains(row.substring(i, i + KEYBOARD_PATTERN_LENGTH))
                        || lowerCasePassword.contains(
                                reversedRow.substring(i, i + KEYBOARD_PATTERN_LENGTH))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the password contains the user's first name, last name, user name or email
     * address, ignoring case. Empty values are skipped.
     */
    private boolean containsUserInfo(String password) {
        if (mUserData == null) {
            return false;
        }

        String lowerCasePassword = password.toLowerCase(Locale.ROOT);
        String[] userInfos = {mUserData.getFirstName(), mUserData.getLastName(),
                mUserData.getUsername(), mUserData.getEMail()};
        for (String userInfo : userInfos) {
            if (userInfo != null && !userInfo.isEmpty()
                    && lowerCasePassword.contains(userInfo.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }

        return false;
    }

}
