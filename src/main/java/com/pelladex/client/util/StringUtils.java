/*
 * Static helpers for building, splitting, trimming, searching and counting in strings, plus random
 * string generation. join and split both use a bare comma with no escaping, so an element that
 * itself contains a comma does not survive a join followed by a split. Several helpers return
 * null, false, -1 or an empty array on null input instead of throwing.
 */
package com.pelladex.client.util;

import java.security.SecureRandom;

public class StringUtils {

    /**
     * Pool of 62 characters; generateRandomString picks each character from it independently and
     * with equal odds using SecureRandom.
     */
    private static final String RANDOM_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";


    public static String concat(String... strings) {

        StringBuilder result = new StringBuilder();
        for (String string : strings) {
            // StringBuilder appends a null element as the four letters "null".
            result.append(string);
        }

        return result.toString();
    }

    public static String join(String[] array) {

        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            joined.append(array[i]);
            // The separator goes after every element but the last, so {"a","b"} gives "a,b" and an
            // empty array gives "".
            if (i < (array.length - 1))
            {
                joined.append(",");
            }
        }

        return joined.toString();
    }

    public static String[] split(String s) {

        if (s != null) {
            // String.split drops trailing empty strings, so "a,,b," gives {"a","","b"}, while an
            // empty input gives {""}.
            return s.split(",");
        }

        return new String[0];
    }

    public static String trimStart(String s, char c) {

        if (s == null) {
            return null;
        }

        // Removes one leading c per pass, so "xxab" with 'x' gives "ab"; a string made only of c,
        // such as "xx", ends as "".
        while (s.length() > 0 && s.indexOf(c) == 0) {
            if (s.length() > 1) {
                s = s.substring(1);
            }
            else {
                return "";
            }
        }

        return s;
    }

    public static String trimEnd(String s, char c) {

        if (s == null) {
            return null;
        }

        // Mirror of trimStart, testing whether the last character is c and dropping it one at a
        // time.
        while (s.length() > 0 && s.lastIndexOf(c) == s.length() - 1) {
            if (s.length() > 1) {
                s = s.substring(0, s.length() - 1);
            }
            else {
                return "";
            }
        }

        return s;
    }

    public static boolean contains(String[] a, String s) {

        if (a != null && s != null)
        {
            for (String e : a)
            {
                if (e != null &&
                    e.equals(s))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isTrue(String s) {

        // Case-sensitive: only exactly "true" or "1" count, so "TRUE" or "yes" give false.
        return
                s != null &&
                !s.isEmpty() &&
                (s.equals("true") ||
                        s.equals("1"));
    }

    public static int count(String s, char c) {

        if (s == null) {
            return -1;
        }

        int count = 0;
        int index = -1;
        // Each pass searches from just after the previous hit. For "a,b,c" with ',' the hits are
        // at 1 and 3, giving 2; the loop also ends once a hit is the final character.
        do {
            index = s.indexOf(c, index + 1);
            if (index >= 0) {
                ++count;
            }
        } while (index >= 0 && index < s.length() - 1);

        return count;
    }

    public static String generateRandomString(int len) {

        SecureRandom random = new SecureRandom();

        // A negative len makes this StringBuilder constructor throw; zero gives "".
        StringBuilder sb = new StringBuilder(len);
        for( int i = 0; i < len; i++ )
            sb.append(RANDOM_CHARACTERS.charAt(random.nextInt(RANDOM_CHARACTERS.length())));
        return sb.toString();
    }

}
