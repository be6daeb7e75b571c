/*
 * Thin wrappers over okio's ByteString for Base64 encoding and decoding, on both byte arrays and
 * strings.
 */
package com.pelladex.client.util;

import okio.ByteString;

public class EncodingUtils {

    public static String encodeBase64(byte[] data) {
        return ByteString.of(data).base64();
    }

    public static byte[] decodeBase64(String base64String) {
        ByteString byteString = ByteString.decodeBase64(base64String);
        // ByteString.decodeBase64 gives null for invalid Base64; that null is passed on instead of
        // an exception.
        return byteString != null ? byteString.toByteArray() : null;
    }

    public static String encodeBase64String(String strToEncode) {
        // getBytes() and new String(data) below use the platform default charset rather than an
        // explicit UTF-8.
        byte[] data = strToEncode != null ? strToEncode.getBytes() : null;
        return encodeBase64(data);
    }

    public static String decodeBase64String(String base64StringToDecode) {
        byte[] data = decodeBase64(base64StringToDecode);
        return data != null ? new String(data) : null;
    }
}
