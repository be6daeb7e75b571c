/*
 * Registers an "AndroidKeyStore" security provider in the JVM, since Robolectric installs none. It
 * answers KeyGenerator.getInstance("AES") and KeyStore.getInstance("AndroidKeyStore") requests for
 * that provider. The generator makes each AES key with SunJCE and files it in a static map under
 * the alias from its KeyGenParameterSpec. The key store reads that same map, so a key generated
 * earlier can later be loaded by alias. Because the provider and the map are static, keys stay for
 * the rest of the JVM unless they are deleted.
 */
package com.pelladex.client.ui.applock;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Plays the device's "AndroidKeyStore" under Robolectric, which installs none: an in-memory key
 * store and an AES key generator that files each key under the alias of its KeyGenParameterSpec,
 * as FingerprintHelper uses them.
 */
public final class DeviceKeyStore extends Provider {

    /**
     * This map is shared by the generator and every Store instance; access to it is synchronized
     * on the map itself.
     */
    private static final Map<String, Key> sKeys = new HashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
        // The JCA instantiates these classes by name through reflection, which is why they are
        // public static nested classes with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Installs the provider once per JVM. */
    public static void install() {
        // A second call finds the registered provider and adds nothing.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {

        /**
         * Set by the spec-based init; engineGenerateKey files each new key under this alias.
         */
        private String mAlias;

        @Override
        protected void engineInit(SecureRandom random) {
            // Only the KeyGenParameterSpec form of init is supported; without an alias there would
            // be no name to file the key under.
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other AlgorithmParameterSpec makes this cast throw a ClassCastException.
            mAlias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // The key bytes come from the JDK's own AES generator with its default size.
                // Generating again under the same alias replaces the earlier key.
                SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
                synchronized (sKeys) {
                    sKeys.put(mAlias, key);
                }
                return key;
            } catch (Exception e) {
                // Any failure to get or run the JDK generator surfaces as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (sKeys) {
                return sKeys.get(alias);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (sKeys) {
                return sKeys.containsKey(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (sKeys) {
                // The enumeration reads the map's live key set, so it reflects later changes to
                // the map.
                return Collections.enumeration(sKeys.keySet());
            }
        }

        @Override
        public int engineSize() {
            synchronized (sKeys) {
                return sKeys.size();
            }
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (sKeys) {
                sKeys.remove(alias);
            }
        }

        /**
         * Loading reads nothing, so KeyStore.load(null) succeeds and the keys already in the map
         * remain.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Only secret keys are ever held, so every stored alias is a key entry.
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            // No certificates are ever held, so the certificate queries below return false or
            // null.
            return false;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Keys can be added only by generating them; direct writes throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }
    }
}
