/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Filter on a share's name: contains the given text, ignoring case.
 */
package com.pelladex.sdk.filter;

import java.util.Locale;

public class ShareNameFilter {

    private final String mText;

    private ShareNameFilter(String text) {
        mText = text.toLowerCase(Locale.ROOT);
    }

    /** Used by the stand-in to apply the filter. */
    public boolean matches(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).contains(mText);
    }

    public static class Builder {
        private String mText;

        public Builder cn(String text) {
            mText = text;
            return this;
        }

        public ShareNameFilter build() {
            if (mText == null) {
                throw new IllegalStateException("No text given.");
            }
            return new ShareNameFilter(mText);
        }
    }
}
