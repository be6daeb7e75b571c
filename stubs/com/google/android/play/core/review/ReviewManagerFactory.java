/*
 * Stand-in for the Play Core review manager factory (the served package is not reachable here).
 * The manager it returns answers as a store that has no review to ask for this app: the request
 * completes with a review info, and launching the flow completes without showing anything. As
 * with the store, listeners are called on the main thread.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new CompletedTask<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new CompletedTask<>(null);
            }
        };
    }

    /**
     * A task that has already completed successfully with the given result.
     */
    private static final class CompletedTask<ResultT> extends Task<ResultT> {

        private final ResultT mResult;

        CompletedTask(ResultT result) {
            mResult = result;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public ResultT getResult() {
            return mResult;
        }
    }
}
