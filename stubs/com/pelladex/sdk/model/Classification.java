/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The classification level of a file, 1 to 4 as the app shows them.
 */
package com.pelladex.sdk.model;

public enum Classification {
    PUBLIC(1),
    INTERNAL(2),
    CONFIDENTIAL(3),
    STRICTLY_CONFIDENTIAL(4);

    private final int mValue;

    Classification(int value) {
        mValue = value;
    }

    public Integer getValue() {
        return mValue;
    }

    /** Returns the classification with this level, or null if there is none. */
    public static Classification getByValue(int value) {
        for (Classification classification : values()) {
            if (classification.mValue == value) {
                return classification;
            }
        }
        return null;
    }
}
