/*
 * Stand-in for ExoPlayer 1.x: reads a local file (a file: Uri or a plain path) for real.
 */
package com.google.android.exoplayer.upstream;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements UriDataSource {

    private RandomAccessFile mFile;
    private String mUri;
    private long mBytesRemaining;

    /**
     * The listener is ignored in this stub, unlike ExoPlayer 1.x, where the source tells it of
     * each transfer's start, bytes read and end.
     */
    public FileDataSource(TransferListener listener) {
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mFile = new RandomAccessFile(dataSpec.uri.getPath(), "r");
        mUri = dataSpec.uri.toString();
        mFile.seek(dataSpec.position);
        mBytesRemaining = dataSpec.length != -1 ? dataSpec.length
                : mFile.length() - dataSpec.position;
        if (mBytesRemaining < 0) {
            throw new EOFException();
        }
        return mBytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (mBytesRemaining == 0) {
            return -1;
        }
        int read = mFile.read(buffer, offset, (int) Math.min(mBytesRemaining, readLength));
        if (read > 0) {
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
        if (mFile != null) {
            try {
                mFile.close();
            } finally {
                mFile = null;
            }
        }
    }
}
