/*
 * Tests PasswordValidator against a policy and a user built by the helpers at the end.
 * strictValidator asks for at least 8 characters, every character type, and rejection of user
 * details and keyboard patterns. One password meeting all of these must set every flag of the
 * Result. Each of the other passwords is built to miss one rule, and only that rule's flag is
 * checked. A loose policy that asks for length 1 and no character types must set every flag, even
 * for a password that the strict policy would refuse.
 */
package com.pelladex.client.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.PasswordPoliciesData.CharacterType;
import com.pelladex.client.model.UserData;

import org.junit.Test;

import java.util.List;

public class PasswordValidatorTest {

    @Test
    public void passwordMeetingEveryRequiredRuleIsAccepted() {
        PasswordValidator.Result result = strictValidator().validate("Lighthouse#2024");

        assertTrue(result.lengthSatisfied);
        assertTrue(result.containsLetterSatisfied);
        assertTrue(result.containsUpperCaseLetterSatisfied);
        assertTrue(result.containsLowerCaseLetterSatisfied);
        assertTrue(result.containsNumericCharacterSatisfied);
        assertTrue(result.containsSpecialCharacterSatisfied);
        assertTrue(result.containsNoUserInfoSatisfied);
        assertTrue(result.containsNoKeyboardPatternSatisfied);
    }

    @Test
    public void eachUnmetRequiredRuleIsRefused() {
        PasswordValidator validator = strictValidator();

        // "Li#2024" has every character type but only 7 characters, one short of the minimum of 8.
        assertFalse(validator.validate("Li#2024").lengthSatisfied);
        assertFalse(validator.validate("#20242024").containsLetterSatisfied);
        assertFalse(validator.validate("lighthouse#2024").containsUpperCaseLetterSatisfied);
        assertFalse(validator.validate("LIGHTHOUSE#2024").containsLowerCaseLetterSatisfied);
        assertFalse(validator.validate("Lighthouse#abc").containsNumericCharacterSatisfied);
        assertFalse(validator.validate("Lighthouse2024").containsSpecialCharacterSatisfied);
        // Holds "ADA", the first name in capitals, so the user-info check is expected to ignore
        // case.
        assertFalse(validator.validate("myADA#Lighthouse1").containsNoUserInfoSatisfied);
        // "Qwer" is a run of adjacent keys on the keyboard and "6543" on the next line is a
        // descending digit run; both must count as keyboard patterns.
        assertFalse(validator.validate("Lighthouse#Qwer1").containsNoKeyboardPatternSatisfied);
        assertFalse(validator.validate("Lighthouse#6543").containsNoKeyboardPatternSatisfied);
    }

    @Test
    public void rulesThePolicyDoesNotRequireCountAsSatisfied() {
        // setRejectUserInfo and setRejectKeyboardPatterns are never called here, so the test
        // relies on their defaults leaving those rules off: "ada1234" holds the first name and the
        // digit run 1234, yet every flag must be true.
        PasswordPoliciesData policies = new PasswordPoliciesData();
        policies.setMinLength(1);
        policies.setCharacterTypes(List.of());

        PasswordValidator.Result result = new PasswordValidator(policies, user()).validate("ada1234");

        assertTrue(result.lengthSatisfied);
        assertTrue(result.containsLetterSatisfied);
        assertTrue(result.containsUpperCaseLetterSatisfied);
        assertTrue(result.containsLowerCaseLetterSatisfied);
        assertTrue(result.containsNumericCharacterSatisfied);
        assertTrue(result.containsSpecialCharacterSatisfied);
        assertTrue(result.containsNoUserInfoSatisfied);
        assertTrue(result.containsNoKeyboardPatternSatisfied);
    }

    private static PasswordValidator strictValidator() {
        PasswordPoliciesData policies = new PasswordPoliciesData();
        policies.setMinLength(8);
        policies.setCharacterTypes(List.of(CharacterType.ALPHA, CharacterType.UPPERCASE,
                CharacterType.LOWERCASE, CharacterType.NUMERIC, CharacterType.SPECIAL));
        policies.setRejectUserInfo(true);
        policies.setRejectKeyboardPatterns(true);
        return new PasswordValidator(policies, user());
    }

    /**
     * The first name, last name, username and e-mail are what the user-info rule compares against;
     * "myADA#Lighthouse1" above matches the first name.
     */
    private static UserData user() {
        UserData user = new UserData();
        user.setFirstName("Ada");
        user.setLastName("Lovelace");
        user.setUsername("alovelace");
        user.setEMail("ada@server.example");
        return user;
    }
}
