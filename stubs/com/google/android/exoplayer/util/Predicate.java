/*
 * Stand-in for ExoPlayer 1.x: a condition on a value. The app names it for the content type check
 * of OkHttpDataSource (always passed as null there).
 */
package com.google.android.exoplayer.util;

public interface Predicate<T> {

    boolean evaluate(T input);
}
