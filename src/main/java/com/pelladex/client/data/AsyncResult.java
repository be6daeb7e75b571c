package com.pelladex.client.data;

import android.app.Application;

import androidx.lifecycle.LiveData;

/**
 * LiveData that carries the result of one background call. The worker thread hands over the
 * result with setResult, and observers get it on the main thread.
 */
public class AsyncResult<T> extends LiveData<T> {

    /**
     * Observer that receives the result through onResult. It is also a LiveData observer, so it
     * can be passed to observe with a LifecycleOwner.
     */
    public interface Observer<T> extends androidx.lifecycle.Observer<T> {

        void onResult(T result);

        @Override
        default void onChanged(T result) {
            onResult(result);
        }
    }

    public AsyncResult() {
    }

    /**
     * Can be called from any thread. The value is posted, so observers get it on the main thread.
     */
    public void setResult(T result) {
        postValue(result);
    }

    /**
     * The application has no lifecycle of its own, so the observer stays registered for as long
     * as this result exists. Must be called on the main thread.
     */
    public void observe(Application application, Observer<T> observer) {
        observeForever(observer);
    }

}
