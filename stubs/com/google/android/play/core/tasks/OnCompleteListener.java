/*
 * Stand-in for the Play Core task listener (the served package is not reachable here).
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
