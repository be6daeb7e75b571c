package com.pelladex.client.ui.directory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.pelladex.client.util.MemCache;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Loads node thumbnails from files/thumbnails/<nodeId> on a worker thread. Results are kept in a
 * memory cache keyed by node ID, and loads that no longer match a reused view are cancelled.
 */
public class ThumbnailFetcher {

    private static final String LOG_TAG = "ThumbnailFetcher";

    private final Context mContext;

    // Caches
    private final MemCache<Long> mThumbnailCache;

    public ThumbnailFetcher(Context context) {
        mContext = context;

        mThumbnailCache = new MemCache<>();
    }

    public void fetchThumbnail(ImageView imageView, long nodeId) {
        BitmapDrawable drawable = mThumbnailCache.getBitmapFromMemCache(nodeId);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else if (cancelPotentialWork(imageView, nodeId)) {
            FetcherTask fetcherTask = new FetcherTask(imageView, nodeId);
            AsyncDrawable asyncDrawable = new AsyncDrawable(fetcherTask);
            imageView.setImageDrawable(asyncDrawable);

            // Uses the thread pool so that several thumbnails load in parallel instead of queueing
            // on the serial default executor.
            fetcherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancels potential pending work.
     * Compares node ID of already running or pending task with given node ID and cancels old
     * task if they don't match.
     *
     * @param imageView View to get pending/running task from
     * @param nodeId Node ID to compare new fetch request with
     * @return <code>true</code> if new task has to be executed, <code>false</code> if pending task was found
     */
    private boolean cancelPotentialWork(ImageView imageView, long nodeId) {
        FetcherTask fetcherTask = getFetcherTask(imageView);

        if (fetcherTask != null) {
            // A pending task is kept only when it targets the same non-zero node ID; any other
            // task is cancelled and replaced.
            long fetcherTaskNodeId = fetcherTask.getNodeId();

            // Check if node IDs are the same
            if (fetcherTaskNodeId != 0 && fetcherTaskNodeId == nodeId) {
                // Same node ID, do not invoke task again
                return false;
            }

            // Interrupting is allowed; a cancelled task never sets its result, because of the
            // isCancelled check in onPostExecute.
            fetcherTask.cancel(true);

            Log.d(LOG_TAG, String.format("Canceled fetch of thumbnail for node '%d'.", nodeId));
        }

        // Task was cancelled or not found, invoke new one
        return true;
    }

    private static FetcherTask getFetcherTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getFetcherTask();
            }
        }

        return null;
    }


    // ---------------------------------------------------
    // Inner classes
    // ---------------------------------------------------
    /**
     * Holds reference to asynchronous task.
     */
    private static class AsyncDrawable extends BitmapDrawable {

        /**
         * Weak, so the placeholder does not keep a task alive; getFetcherTask can return null once
         * the task is collected.
         */
        private final WeakReference<FetcherTask> fetcherTaskReference;

        public AsyncDrawable(FetcherTask fetcherTask) {
            fetcherTaskReference = new WeakReference<>(fetcherTask);
        }

        public FetcherTask getFetcherTask() {
            return fetcherTaskReference.get();
        }
    }

    /**
     * Loads the stored thumbnail of a node and shows it in the image view.
     */
    private class FetcherTask extends AsyncTask<Void, Void, Drawable> {

        /**
         * Weak, so a pending load does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> mImageViewWeakReference;
        private final long mNodeId;

        public FetcherTask(ImageView imageView, long nodeId) {
            mImageViewWeakReference = new WeakReference<>(imageView);
            mNodeId = nodeId;
        }

        public long getNodeId() {
            return mNodeId;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            File thumbnailsDir = new File(mContext.getFilesDir().getAbsolutePath() + "/thumbnails");
            File thumbnailFile = new File(thumbnailsDir, Long.toString(mNodeId));
            // decodeFile yields null for a missing or undecodable file; then nothing is cached and
            // the placeholder stays.
            Bitmap bitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());

            Drawable drawable = null;
            if (bitmap != null) {
                drawable = new BitmapDrawable(null, bitmap);

                // Store to cache
                if (mThumbnailCache != null) {
                    mThumbnailCache.addBitmapToMemoryCache(mNodeId, (BitmapDrawable) drawable);
                }
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            if (isCancelled()) {
                return;
            }

            if (drawable != null) {
                ImageView imageView = mImageViewWeakReference.get();
                // The image is set only if the view still holds this task's placeholder. A view
                // reused for another node has a different task and is left alone.
                FetcherTask fetcherTask = getFetcherTask(imageView);

                // Check if task was reused
                if (this == fetcherTask && imageView != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }
}
