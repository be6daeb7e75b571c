package com.pelladex.client.util;

/**
 * Helpers for building SQL selections and LIKE patterns.
 */
public class DbUtils {

    /**
     * Escape character for LIKE patterns built with escapeString; the query must name it in an
     * ESCAPE clause.
     */
    private static final char LIKE_ESCAPE_CHARACTER = '\\';

    /**
     * Joins the values as quoted SQL string literals for an IN (...) selection, e.g. {"bmp", "gif"}
     * gives "'bmp', 'gif'". A quote inside a value is doubled.
     */
    public static String toSelectionString(String[] values) {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                selection.append(", ");
            }
            selection.append('\'').append(values[i].replace("'", "''")).append('\'');
        }

        return selection.toString();
    }

    /**
     * Joins the values for an IN (...) selection, e.g. {1, 3} gives "1, 3".
     */
    public static String toSelectionString(int[] values) {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                selection.append(", ");
            }
            selection.append(values[i]);
        }

        return selection.toString();
    }

    /**
     * Escapes the LIKE wildcards % and _ and the escape character itself, so they match
     * literally in a LIKE pattern with ESCAPE '\'. For example, "50%_a" gives "50\%\_a".
     */
    public static String escapeString(String s) {
        StringBuilder escaped = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == LIKE_ESCAPE_CHARACTER || c == '%' || c == '_') {
                escaped.append(LIKE_ESCAPE_CHARACTER);
            }
            escaped.append(c);
        }

        return escaped.toString();
    }

}
