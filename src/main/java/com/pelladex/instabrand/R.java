package com.pelladex.instabrand;

@SuppressWarnings("unused")
public final class R {

    private R() {
        // Prevent instantiation
    }
}
