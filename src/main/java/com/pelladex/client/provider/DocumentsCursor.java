/*
 * A MatrixCursor that returns one mutable Bundle as its extras, so setLoading and setErrorMessage
 * set the DocumentsContract loading flag and error message that a documents UI reads through
 * getExtras().
 */
package com.pelladex.client.provider;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.DocumentsContract;

public class DocumentsCursor extends MatrixCursor {

    private final Bundle mExtras = new Bundle();

    public DocumentsCursor(String[] columnNames) {
        super(columnNames);
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    public void setLoading(boolean isLoading) {
        mExtras.putBoolean(DocumentsContract.EXTRA_LOADING, isLoading);
    }

    public void setErrorMessage(String message) {
        mExtras.putString(DocumentsContract.EXTRA_ERROR, message);
    }
}
