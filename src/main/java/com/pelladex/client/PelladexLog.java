package com.pelladex.client;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under the tag the SDK gives.
 */
public class PelladexLog implements com.pelladex.sdk.Log {

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
