/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The log the client writes to; the app hands in its own (PelladexLog).
 */
package com.pelladex.sdk;

public interface Log {
    void d(String tag, String message);
    void e(String tag, String message);
}
