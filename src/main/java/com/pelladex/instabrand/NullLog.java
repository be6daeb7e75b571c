package com.pelladex.instabrand;

/**
 * Logger that drops every message. Used while no custom logger is set.
 */
public class NullLog implements Log {

    @Override
    public void d(String tag, String msg) {
        // Do nothing
    }

    @Override
    public void e(String tag, String msg) {
        // Do nothing
    }
}
