/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * A key-pair algorithm the simulated server offers; its version value is what the app stores.
 */
package com.pelladex.sdk.model;

public class UserKeyPairAlgorithm {

    public enum Version {
        A("A"),
        B("B");

        private final String mValue;

        Version(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /** Returns the version with this value, or null if there is none. */
        public static Version getByValue(String value) {
            for (Version version : values()) {
                if (version.mValue.equals(value)) {
                    return version;
                }
            }
            return null;
        }
    }

    private final Version mVersion;

    public UserKeyPairAlgorithm(Version version) {
        mVersion = version;
    }

    public Version getVersion() {
        return mVersion;
    }
}
