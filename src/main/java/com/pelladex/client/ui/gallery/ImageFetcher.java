/*
 * Loads node images from the app's private images directory on a background task and shows them in
 * ImageViews, keeping decoded images in a memory cache keyed by node id. While a load runs, the
 * ImageView holds a placeholder drawable that weakly points to its task. A later request for the
 * same view uses that pointer to find and cancel older work. A finished task uses it to check that
 * it is still the current task for the view before setting the image.
 */
package com.pelladex.client.ui.gallery;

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

public class ImageFetcher {
    private static final String LOG_TAG = ImageFetcher.class.getSimpleName();

    private final Context mContext;
    private final MemCache<Long> mImageCache;

    public ImageFetcher(Context context) {
        mContext = context;
        mImageCache = new MemCache<>();
    }

    /**
     * On a cache hit the image is shown at once. Otherwise the placeholder must be set before
     * execute, so that onPostExecute and later requests find this task through the view.
     */
    public void fetchImage(ImageView imageView, long nodeId) {
        BitmapDrawable cachedImage = mImageCache.getBitmapFromMemCache(nodeId);
        if (cachedImage != null) {
            imageView.setImageDrawable(cachedImage);
        } else {
            cancelPotentialWork(imageView, nodeId);
            FetcherTask fetcherTask = new FetcherTask(imageView, nodeId);
            AsyncDrawable drawable = new AsyncDrawable(fetcherTask);
            imageView.setImageDrawable(drawable);
            fetcherTask.execute();
        }
    }

    /**
     * Only a view still showing a placeholder has a task to cancel; a view showing a finished
     * image is left as it is.
     */
    public void cancelWork(ImageView imageView) {
        FetcherTask fetcherTask = getFetcherTask(imageView);
        if (fetcherTask != null) {
            fetcherTask.cancel(true);
        }
    }

    private boolean cancelPotentialWork(ImageView imageView, long nodeId) {
        FetcherTask fetcherTask = getFetcherTask(imageView);
        if (fetcherTask != null) {
            long imageNodeId = fetcherTask.getNodeId();
            // Example: a running task for node 42 is kept when 42 is asked for again, but is
            // cancelled when 43 is asked for.
            if ((imageNodeId != 0) && (imageNodeId == nodeId)) {
                // Request for the same image is already running
                return false;
            } else {
                // Currently running request is for a different image, cancel it
                fetcherTask.cancel(true);
                Log.d(LOG_TAG, String.format("Canceled fetch of image for node '%d'.", nodeId));
                return true;
            }
        }
        // No image request for the given ImageView running, ok to proceed
        return true;
    }

    /**
     * Returns null for a null view, for a drawable that is not a placeholder, or once the weakly
     * held task has been collected.
     */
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

    private class FetcherTask extends AsyncTask<Void, Void, Drawable> {
        /**
         * Held weakly so a pending task does not keep a discarded view alive.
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
        protected Drawable doInBackground(Void... voids) {
            // Determine path to the local image
            File dir = new File(mContext.getFilesDir().getAbsolutePath() + "/images");
            // The file name is the node id in decimal, e.g. node 42 reads images/42 under the
            // files directory.
            File imageFile = new File(dir, Long.toString(mNodeId));
            String filePath = imageFile.getAbsolutePath();

            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // decodeFile yields null for a missing or unreadable file, and the result is then a
            // drawable without a bitmap.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);

            // Only successful decodes are cached, so a failed file is read again on the next
            // fetch.
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(null, bitmap);
                bitmapDrawable = (BitmapDrawable) drawable;

                if (mImageCache != null) {
                    mImageCache.addBitmapToMemoryCache(mNodeId, bitmapDrawable);
                }
            }

            return bitmapDrawable;
        }

        @Override
        protected void onPostExecute(Drawable bitmapDrawable) {
            // A cancelled task drops its result instead of showing it.
            if (isCancelled()) {
                bitmapDrawable = null;
            }
            if (bitmapDrawable != null) {
                ImageView imageView = mImageViewWeakReference.get();
                FetcherTask fetcherTask = getFetcherTask(imageView);
                // The image is set only if the view still exists and its placeholder still points
                // to this task; a view reused for another node holds a different task and is left
                // alone.
                if ((this == fetcherTask) && (imageView != null)) {
                    imageView.setImageDrawable(bitmapDrawable);
                }
            }
        }
    }

    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<FetcherTask> fetcherTaskReference;

        public AsyncDrawable(FetcherTask fetcherTask) {
            fetcherTaskReference = new WeakReference<>(fetcherTask);
        }

        public FetcherTask getFetcherTask() {
            return fetcherTaskReference.get();
        }
    }
}
