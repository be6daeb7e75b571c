/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key string
 * returned by the native crypto_utils library. Both directions hash that string with SHA-256 and
 * keep the first 16 bytes, so they derive the same 128-bit key. encrypt puts a fresh random
 * 16-byte IV in front of the ciphertext and Base64-encodes the whole; decrypt splits that layout
 * apart again. The public methods catch every exception, log it and return null.
 */
package com.pelladex.client.util;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String LOG_TAG = CryptoUtils.class.getSimpleName();

    private static final int KEY_SIZE = 16;
    private static final int IV_SIZE = 16;


    static {
        // Runs at class initialisation so that the native getKey is bound before either public
        // method can call it.
        System.loadLibrary("crypto_utils");
    }

    private static native String getKey();

    public static String encrypt(String plainText) {
        try {
            // Any failure, whether in the native key call, the cipher or a null plainText, is
            // logged and turned into a null result.
            return encryptInterally(plainText, getKey());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Encryption failed!", e);
            return null;
        }
    }

    private static String encryptInterally(String plainText, String key) throws Exception {
        byte[] in = plainText.getBytes(StandardCharsets.UTF_8);

        // Cipher related objects.
        SecretKeySpec skeySpec;
        IvParameterSpec ivSpec;
        Cipher cipher;

        // Generate an initialization vector.
        byte[] initVector = new byte[IV_SIZE];
        // A new random IV per call makes two encryptions of the same text produce different
        // output.
        new SecureRandom().nextBytes(initVector);
        ivSpec = new IvParameterSpec(initVector);

        // Generate a SHA-2 hash of the key with an output size of 128 bits.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getBytes(StandardCharsets.UTF_8));
        byte[] extractedKey = new byte[KEY_SIZE];
        // Truncates the 32-byte SHA-256 digest to 16 bytes, which selects AES-128.
        System.arraycopy(digest.digest(), 0, extractedKey, 0, KEY_SIZE);

        skeySpec = new SecretKeySpec(extractedKey, "AES");
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

        // Encrypt payload data.
        byte[] cipherText = cipher.doFinal(in);
        // Layout is IV followed by ciphertext. A 5-byte plaintext pads to 16 bytes, giving 32
        // bytes in total and 44 Base64 characters.
        final byte[] output = new byte[initVector.length + cipherText.length];
        System.arraycopy(initVector, 0, output, 0, initVector.length);
        System.arraycopy(cipherText, 0, output, initVector.length, cipherText.length);

        return EncodingUtils.encodeBase64(output);
    }

    public static String decrypt(String cipherText) {
        try {
            return decryptInternally(cipherText, getKey());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Decryption failed!", e);
            return null;
        }
    }

    private static String decryptInternally(String cipherText, String key) throws Exception {
        byte[] in = EncodingUtils.decodeBase64(cipherText);

        if (in == null) {
            // decodeBase64 returns null for input that is not Base64. This exception is caught in
            // decrypt, which then returns null.
            throw new IllegalArgumentException("Not a Base64 string!");
        }

        // Cipher related objects.
        SecretKeySpec skeySpec;
        IvParameterSpec ivSpec;
        Cipher cipher;

        byte[] initVector = new byte[IV_SIZE];
        // Input shorter than 16 bytes makes arraycopy throw, which decrypt also turns into null.
        System.arraycopy(in, 0, initVector, 0, IV_SIZE);
        ivSpec = new IvParameterSpec(initVector);

        byte[] ciphertxt = new byte[in.length - IV_SIZE];
        System.arraycopy(in, IV_SIZE, ciphertxt, 0, in.length - IV_SIZE);

        byte[] extractedKey = new byte[KEY_SIZE];

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getBytes(StandardCharsets.UTF_8));
        System.arraycopy(digest.digest(), 0, extractedKey, 0,  KEY_SIZE);

        skeySpec = new SecretKeySpec(extractedKey, "AES");
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

        // A wrong key or corrupted data usually fails the padding check here and throws, so
        // decrypt returns null rather than garbage.
        byte[] original = cipher.doFinal(ciphertxt);
        return new String(original, StandardCharsets.UTF_8);
    }

}
