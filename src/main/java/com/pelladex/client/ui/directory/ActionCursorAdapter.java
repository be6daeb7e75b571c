/*
 * List adapter that also lets a listener receive the long id of an item whose action was clicked.
 */
package com.pelladex.client.ui.directory;

import android.widget.ListAdapter;

public interface ActionCursorAdapter extends ListAdapter {
    public static interface OnActionClickedListener {
        public void onAction(long id);
    }
    
    public void setOnActionClickedListener(OnActionClickedListener listener);
}
