package com.pelladex.client.util;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.Locale;

/**
 * Checks for user input: the server URL and the names of rooms, folders and files.
 */
public class ValidationUtils {

    /**
     * Symbols a node name must not contain; the same list is shown in the error message.
     */
    private static final String FORBIDDEN_NAME_SYMBOLS = "\\<>:\"|?*/";

    /**
     * Device names that cannot be used as file names on Windows, with or without an extension.
     */
    private static final String[] RESERVED_NAMES = {
            "CON", "PRN", "AUX", "NUL",
            "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
            "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"
    };

    /**
     * True for an http or https URL with a valid host, for example "https://cloud.example.com".
     * The scheme is required, because the stored URL is later parsed with java.net.URL.
     */
    public static boolean checkIsValidServerUrl(String url) {
        return (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))
                && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * True when the name, or its part before the first dot, is a reserved device name; case is
     * ignored, so "con" and "Aux.txt" are reserved.
     */
    public static boolean checkIsNameReserved(String name) {
        int dotIndex = name.indexOf('.');
        String baseName = (dotIndex >= 0) ? name.substring(0, dotIndex) : name;
        baseName = baseName.trim().toUpperCase(Locale.ROOT);

        for (String reservedName : RESERVED_NAMES) {
            if (reservedName.equals(baseName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the name contains one of the symbols \ < > : " | ? * /.
     */
    public static boolean checkHasNameForbiddenSymbol(String name) {
        for (int i = 0; i < name.length(); i++) {
            if (FORBIDDEN_NAME_SYMBOLS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }

        return false;
    }

}
