package com.pelladex.client.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.pelladex.client.PelladexConstants;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;
import java.util.Collections;

/**
 * Tells a MyPlayer where its media comes from. From Android 6 on the player reads the bytes
 * through an OkUriDataSource (file, asset, content or http Uri); before that the MediaPlayer opens
 * the Uri itself.
 */
public class ExtractorRendererBuilder {

    private final Context mContext;
    private final String mUserAgent;
    private final Uri mUri;
    private final TransferListener mListener;
    private final long mNodeId;

    /**
     * @param listener Passed on to the data source; may be null.
     * @param nodeId   Passed on to OkUriDataSource: -1 (audio) and -2 (video) turn its in-memory
     *                 cache off.
     * @param fileType The kind of media expected. The MediaPlayer picks the tracks itself, so it
     *                 changes nothing.
     */
    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri,
                                    TransferListener listener, long nodeId,
                                    PelladexConstants.FileType fileType) {
        mContext = context;
        mUserAgent = userAgent;
        mUri = uri;
        mListener = listener;
        mNodeId = nodeId;
    }

    /**
     * Sets the media as the data source of a MediaPlayer that is idle.
     */
    void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UriDataSource dataSource = new OkUriDataSource(mContext, mListener, mUserAgent, mNodeId);
            mediaPlayer.setDataSource(new UriMediaDataSource(dataSource, mUri));
        } else {
            mediaPlayer.setDataSource(mContext, mUri,
                    Collections.singletonMap("User-Agent", mUserAgent));
        }
    }

    /**
     * Gives the MediaPlayer random access to a UriDataSource. A read at another position than
     * where the last one ended opens the source again at that position.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static final class UriMediaDataSource extends MediaDataSource {

        private final UriDataSource mDataSource;
        private final Uri mUri;
        private boolean mOpen;
        /** Position of the next byte the open source returns. */
        private long mPosition;
        /** Size of the media, or -1 while it is not known. */
        private long mSize = -1;

        UriMediaDataSource(UriDataSource dataSource, Uri uri) {
            mDataSource = dataSource;
            mUri = uri;
        }

        @Override
        public synchronized int readAt(long position, byte[] buffer, int offset, int size)
                throws IOException {
            if (mSize != -1 && position >= mSize) {
                return -1;
            }
            if (!mOpen || position != mPosition) {
                openAt(position);
            }
            int read = mDataSource.read(buffer, offset, size);
            if (read > 0) {
                mPosition += read;
            }
            return read;
        }

        @Override
        public synchronized long getSize() throws IOException {
            if (!mOpen) {
                openAt(0);
            }
            return mSize;
        }

        @Override
        public synchronized void close() throws IOException {
            if (mOpen) {
                mOpen = false;
                mDataSource.close();
            }
        }

        /**
         * Closes the source first even if it is not open, since a failed open leaves it half set.
         */
        private void openAt(long position) throws IOException {
            mOpen = false;
            mDataSource.close();
            long length = mDataSource.open(new DataSpec(mUri, position, -1));
            mOpen = true;
            mPosition = position;
            if (length != -1) {
                mSize = position + length;
            }
        }
    }
}
