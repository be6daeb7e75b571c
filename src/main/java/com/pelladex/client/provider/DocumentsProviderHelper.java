/*
 * Sends a change notification for the roots URI of the "com.pelladex.documents" authority, so
 * observers of the roots query reload them.
 */
package com.pelladex.client.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public class DocumentsProviderHelper {

    public static void notifyRootChange(Context context) {
        final Uri rootsUri = DocumentsContract.buildRootsUri("com.pelladex.documents");

        context.getContentResolver().notifyChange(rootsUri, null, false);
    }
}
