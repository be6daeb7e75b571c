/*
 * Stand-in for the Play Core task type (the served package is not reachable here): the result of
 * an asynchronous request, with the calls the app uses.
 */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    /**
     * The listener is called on the main thread once the task is complete.
     */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();
}
