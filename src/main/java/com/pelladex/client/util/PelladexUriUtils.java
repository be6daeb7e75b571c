/*
 * URI helpers: compare two URIs by authority, and read a URI's path without risk of null.
 */
package com.pelladex.client.util;

import android.net.Uri;

import java.util.Objects;

public class PelladexUriUtils {

    public static boolean isSameServer(Uri uri1, Uri uri2) {
        // Authority includes any user info and port, so differing ports count as different
        // servers. Two null authorities count as the same.
        return Objects.equals(uri1.getAuthority(), uri2.getAuthority());
    }

    public static String getPath(Uri uri) {
        String path = uri.getPath();
        // A null path becomes "" so callers never get null.
        return path != null ? Uri.decode(path) : "";
    }
}
