/*
 * Wraps FingerprintManagerCompat so a caller can run one fingerprint session at a time and receive
 * plain-string results through FingerprintAuthenticationListener. From API 23 on, construction
 * opens the Android key store, generates an AES/CBC/PKCS7 key that needs user authentication, and
 * prepares a matching Cipher. startListening then initialises that cipher with the key and hands
 * it to the fingerprint manager as the crypto object. Each session gets its own
 * CancellationSignal, and stopListening cancels it and sets mSelfCancelled so the error that
 * follows goes unreported. Below API 23 construction and stopping do nothing, and startListening
 * returns false.
 */
package com.pelladex.client.ui.applock;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * The overrides at the bottom are reached through the anonymous callback built in
 * startListeningCompat; this object itself is never passed to authenticate.
 */
public class FingerprintHelper extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * The constructor generates the key under this alias and startListeningCompat loads it by the
     * same alias.
     */
    private static final String DEFAULT_KEY_NAME = "default_key";

    // Interface
    public interface FingerprintAuthenticationListener {
        void onFingerprintAuthenticationError(String errString);
        void onFingerprintAuthenticationHelp(String helpString);
        void onFingerprintAuthenticationSuccess();
        void onFingerprintAuthenticationFailed();
    }

    private FingerprintManagerCompat mFingerprintManager;
    private KeyStore mKeyStore;
    private Cipher mCipher;
    private CancellationSignal mCancellationSignal;
    /**
     * While null, every result callback is dropped.
     */
    private FingerprintAuthenticationListener mListener;
    /**
     * Set when this helper cancels its own session and reset at each new start;
     * onAuthenticationError checks it.
     */
    private boolean mSelfCancelled;

    public FingerprintHelper(Context ctx) {
        // Don't init anything on pre M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Init fingerprint manager
        mFingerprintManager = FingerprintManagerCompat.from(ctx);

        // KeyStore init
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        // KeyGenerator init
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }

        // Key creation
        try {
            // A KeyStore must be loaded before use, so it is loaded here and again before getKey.
            mKeyStore.load(null);
            // Requiring user authentication makes the key usable only through an authenticated
            // operation, which is why the cipher travels to authenticate as a CryptoObject. Each
            // construction generates a key under the same alias.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            // Checked crypto failures are rethrown unchecked, so constructing the helper can
            // throw.
            throw new RuntimeException(e);
        }

        // Cipher creation
        try {
            // The transformation is built from the same constants as the key spec, so the cipher
            // fits the generated key.
            String cipherDef = KeyProperties.KEY_ALGORITHM_AES + "/" +
                    KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
            mCipher = Cipher.getInstance(cipherDef);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
    }

    public void setListener(FingerprintAuthenticationListener listener) {
        mListener = listener;
    }

    public boolean startListening() {
        // Don't do anything on pre M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // A false result tells the caller no session was started.
        return startListeningCompat();
    }

    private boolean startListeningCompat() {

        try {
            // The key is reread on every start. KeyPermanentlyInvalidatedException means the key
            // can no longer be used, and returning false lets AppLockActivity fall back to PIN
            // entry.
            mKeyStore.load(null);
            // Init cipher object
            SecretKey key = (SecretKey) mKeyStore.getKey(DEFAULT_KEY_NAME, null);
            mCipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException
                | CertificateException | UnrecoverableKeyException
                | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }

        // (Re-)set cancellation signal
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;

        // Delegate to fingerprint manager. Callbacks of a session whose signal was cancelled are dropped.
        final CancellationSignal signal = mCancellationSignal;
        mFingerprintManager.authenticate(new FingerprintManagerCompat.CryptoObject(mCipher), 0, signal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        if (!signal.isCanceled()) {
                            FingerprintHelper.this.onAuthenticationError(errMsgId, errString);
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        FingerprintHelper.this.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        FingerprintHelper.this.onAuthenticationSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        FingerprintHelper.this.onAuthenticationFailed();
                    }
                }, null);

        // True only means the request was handed over; the outcome arrives later through the
        // callbacks.
        return true;
    }

    public void stopListening() {
        // Don't do anything on pre M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        stopListeningCompat();
    }

    private void stopListeningCompat() {
        // Null when no session is running, so a repeated stop, or a stop before any start, does
        // nothing.
        if(mCancellationSignal != null) {
            mSelfCancelled = true;

            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    // ================================================
    // Fingerprint manager compat interface
    // ================================================

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

        // Hides the error that follows a self-cancel; AppLockActivity would otherwise treat it as
        // final and switch to PIN entry.
        if(mListener != null && !mSelfCancelled) {
            mListener.onFingerprintAuthenticationError(errString.toString());
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if(mListener != null) {
            mListener.onFingerprintAuthenticationHelp(helpString.toString());
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        if(mListener != null) {
            mListener.onFingerprintAuthenticationSuccess();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if(mListener != null) {
            mListener.onFingerprintAuthenticationFailed();
        }
    }
}
