package com.pelladex.client;

import android.util.Log;

/**
 * Passes the log messages of the InstaBrand client to the Android log.
 */
public class BrandingLog implements com.pelladex.instabrand.Log {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
