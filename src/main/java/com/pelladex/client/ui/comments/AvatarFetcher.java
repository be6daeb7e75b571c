package com.pelladex.client.ui.comments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.ImageUtils;
import com.pelladex.client.util.MemCache;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Specific implementation for fetching user avatars and caching them.
 */
public class AvatarFetcher {

    /**
     * Tag for the debug log written when a stale fetch is canceled.
     */
    private static final String LOG_TAG = AvatarFetcher.class.getSimpleName();

    private final Context mContext;

    /**
     * In-memory avatars keyed by avatar id. Each fetcher instance has its own cache, so cached
     * avatars are not shared across fetchers.
     */
    private final MemCache<String> mAvatarCache;

    /**
     * Instantiates a new avatar fetcher.
     *
     * @param context The current context.
     */
    public AvatarFetcher(Context context) {
        mContext = context;
        mAvatarCache = new MemCache<>();
    }

    /**
     * Fetches the avatar image and applies it on the {@link ImageView}.
     * <p/>
     * A new {@link FetcherTask} will be created to finish the work. The {@link FetcherTask} will be
     * associated to the {@link AsyncDrawable} which is bound to the {@link ImageView}. Additionally,
     * a cache check on the avatar is performed, so if it is locally available, the memory cache copy
     * is applied immediately and no real fetching work needs to be done.
     * <p/>
     * A {@link FetcherTask} is referenced by an {@link ImageView} only.
     *
     * @param imageView The {@link ImageView} to bind the result to.
     * @param avatarId  The id of the avatar to retrieve.
     */
    public void fetchAvatar(ImageView imageView, String avatarId) {
        // A cache hit is applied synchronously, and no task or placeholder drawable is created.
        BitmapDrawable avatar = mAvatarCache.getBitmapFromMemCache(avatarId);
        if (avatar != null) {
            // Cache hit... no need to schedule a task for the work
            imageView.setImageDrawable(avatar);
        } else if (cancelPotentialWork(imageView, avatarId)) {
            // No task for this avatar id is running ... start a new one

            final FetcherTask task = new FetcherTask(imageView, avatarId);
            // The placeholder drawable carries the task, so a later fetch into the same view can
            // find and cancel it. The view holds the drawable, and the task holds the view only
            // weakly.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(task);
            imageView.setImageDrawable(asyncDrawable);
            // The default AsyncTask executor runs tasks one after another. The thread pool lets
            // several avatars load in parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns true if the current avatar id work should be canceled.
     *
     * @param imageView The image view to retrieve a corresponding {@link FetcherTask} from and to cancel if applicable.
     * @param avatarId  The current avatar id to check for.
     * @return True if the current fetching work can be canceled, false otherwise.
     */
    private boolean cancelPotentialWork(ImageView imageView, String avatarId) {
        final FetcherTask fetcherTask = getFetcherTask(imageView);

        if (fetcherTask != null) {
            final String taskAvatarId = fetcherTask.getAvatarId();
            // A different id means the view now shows another avatar, so the old task is stopped.
            if (taskAvatarId == null || !Objects.equals(taskAvatarId, avatarId)) {
                fetcherTask.cancel(true);
                Log.d(LOG_TAG, String.format("Canceled fetch of avatar '%s'.", avatarId));
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the imageview, or an existing task was
        // already canceled
        return true;
    }

    /**
     * Placeholder bound to the ImageView while loading. The task is held weakly, so the drawable
     * alone does not keep a finished task alive.
     */
    private static class AsyncDrawable extends BitmapDrawable {

        private final WeakReference<FetcherTask> fetcherTaskReference;

        public AsyncDrawable(FetcherTask fetcherTask) {
            fetcherTaskReference = new WeakReference<>(fetcherTask);
        }

        public FetcherTask getFetcherTask() {
            return fetcherTaskReference.get();
        }
    }

    /**
     * Returns null for a null view, for a view showing any other drawable, or when the task has
     * already been collected.
     */
    private static FetcherTask getFetcherTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getFetcherTask();
            }
        }
        return null;
    }

    /**
     * Task for carrying out the avatar fetching.
     */
    private class FetcherTask extends AsyncTask<Void, Void, Drawable> {
        private final WeakReference<ImageView> mImageViewWeakReference;

        private final String mAvatarId;

        public FetcherTask(ImageView imageView, String avatarId) {
            mImageViewWeakReference = new WeakReference<>(imageView);
            mAvatarId = avatarId;
        }

        public String getAvatarId() {
            return mAvatarId;
        }

        /**
         * Reads files/avatars/<avatarId>. A read or decode failure returns null, which leaves the
         * placeholder in place and caches nothing, so the next fetch tries again.
         */
        @Override
        protected Drawable doInBackground(Void... params) {
            // Where is the avatar cache (well-known)
            File avatarDir = new File(mContext.getFilesDir().getAbsolutePath() + "/avatars");

            // Read the avatar from filesystem
            File avatarFile = new File(avatarDir, mAvatarId);
            byte[] avatarBytes;
            try {
                avatarBytes = FileUtils.read(avatarFile);
            } catch (IOException e) {
                return null;
            }

            // Process the image and put it into the cache
            Bitmap avatarImage = ImageUtils.getRoundedCroppedBitmap(avatarBytes);
            if (avatarImage != null) {
                Drawable avatar = new BitmapDrawable(null, avatarImage);
                if (mAvatarCache != null) {
                    mAvatarCache.addBitmapToMemoryCache(mAvatarId, (BitmapDrawable) avatar);
                }
                return avatar;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable avatar) {
            // Don't do any work if the task was canceled
            if (isCancelled()) {
                return;
            }

            if (avatar != null) {
                // Bind avatar to ImageView
                final ImageView imageView = mImageViewWeakReference.get();
                final FetcherTask fetcherTask = getFetcherTask(imageView);
                // The view may have been reused for another avatar. Binding only when it still
                // points at this task stops a late result from overwriting a newer one.
                if (this == fetcherTask && imageView != null) {
                    imageView.setImageDrawable(avatar);
                }
            }
        }
    }

}
