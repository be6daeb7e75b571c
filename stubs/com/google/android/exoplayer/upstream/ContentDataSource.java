/*
 * Stand-in for ExoPlayer 1.x: reads a content: Uri through the ContentResolver for real.
 */
package com.google.android.exoplayer.upstream;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentDataSource implements UriDataSource {

    private final ContentResolver mResolver;
    private AssetFileDescriptor mFileDescriptor;
    private InputStream mInputStream;
    private String mUri;
    private long mBytesRemaining;

    /**
     * The listener is ignored in this stub, unlike ExoPlayer 1.x, where the source tells it of
     * each transfer's start, bytes read and end.
     */
    public ContentDataSource(Context context, TransferListener listener) {
        mResolver = context.getContentResolver();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mFileDescriptor = mResolver.openAssetFileDescriptor(dataSpec.uri, "r");
        if (mFileDescriptor == null) {
            throw new FileNotFoundException(dataSpec.uri.toString());
        }
        mInputStream = mFileDescriptor.createInputStream();
        mUri = dataSpec.uri.toString();
        if (mInputStream.skip(dataSpec.position) < dataSpec.position) {
            throw new EOFException();
        }
        if (dataSpec.length != -1) {
            mBytesRemaining = dataSpec.length;
        } else {
            long size = mFileDescriptor.getLength() != AssetFileDescriptor.UNKNOWN_LENGTH
                    ? mFileDescriptor.getLength()
                    : mFileDescriptor.getParcelFileDescriptor().getStatSize();
            // A pipe or socket has no size (-1): it is read to its end.
            mBytesRemaining = size >= 0 ? size - dataSpec.position : -1;
        }
        return mBytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (mBytesRemaining == 0) {
            return -1;
        }
        int toRead = mBytesRemaining == -1 ? readLength : (int) Math.min(mBytesRemaining, readLength);
        int read = mInputStream.read(buffer, offset, toRead);
        if (read > 0 && mBytesRemaining != -1) {
            mBytesRemaining -= read;
        }
        return read;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void close() throws IOException {
        mUri = null;
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } finally {
            mInputStream = null;
            try {
                if (mFileDescriptor != null) {
                    mFileDescriptor.close();
                }
            } finally {
                mFileDescriptor = null;
            }
        }
    }
}
