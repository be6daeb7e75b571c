/*
 * Hashes a file's bytes with MD5, 8 KB at a time, and compares the lowercase hex digest with an
 * expected hash, ignoring case. A missing digest algorithm or a file that can't be read ends in
 * false, not an exception.
 */
package com.pelladex.client.media;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a file against an expected MD5 hash.
 */
public class MD5 {

    private static final String LOG_TAG = MD5.class.getSimpleName();

    private static final int BUFFER_SIZE = 8192;

    /**
     * Returns true only if the file's MD5, as hex, equals md5 (ignoring case). A missing hash or a
     * file that can't be read gives false.
     */
    public static boolean checkMD5(String md5, File file) {
        if (TextUtils.isEmpty(md5) || file == null) {
            Log.e(LOG_TAG, "MD5 string empty or file null");
            return false;
        }

        String calculated = calculateMD5(file);
        if (calculated == null) {
            return false;
        }

        return calculated.equalsIgnoreCase(md5);
    }

    private static String calculateMD5(File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "MD5 not available", e);
            return null;
        }

        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 at the end of the file, which ends the loop; a non-empty buffer
            // never gets a 0 from it.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not read " + file, e);
            return null;
        }

        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff turns a negative byte into 0..255, so byte -1 prints as ff and not
            // as a sign-extended value; the 16 digest bytes give 32 hex characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
