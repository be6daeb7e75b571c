/*
 * Forwards values from one source LiveData: the first always, later ones only when hasChanged
 * reports a difference from the last forwarded value.
 */
package com.pelladex.client.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class ChangeMediatorLiveData<T> extends MediatorLiveData<T> {

    private boolean mInitialized = false;
    private T mOldObj = null;

    protected ChangeMediatorLiveData(LiveData<T> source) {
        addSource(source, o -> handleChange(o));
    }

    private void handleChange(T newObj) {
        // A flag rather than a null check, so a null first value is still forwarded.
        if (!mInitialized) {
            mInitialized = true;

            mOldObj = newObj;
            postValue(newObj);

        } else if (hasChanged(mOldObj, newObj)) {
            mOldObj = newObj;
            postValue(newObj);
        }
    }

    protected abstract boolean hasChanged(T oldObj, T newObj);

}
