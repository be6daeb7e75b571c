/*
 * Stand-in for ExoPlayer 1.x: reads a file from the app's assets (an asset: Uri, or a path under
 * /android_asset/) for real.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource implements UriDataSource {

    private final AssetManager mAssetManager;
    private InputStream mInputStream;
    private String mUri;
    private long mBytesRemaining;

    /**
     * The listener is ignored in this stub, unlike ExoPlayer 1.x, where the source tells it of
     * each transfer's start, bytes read and end.
     */
    public AssetDataSource(Context context, TransferListener listener) {
        mAssetManager = context.getAssets();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        if (path.startsWith("/android_asset/")) {
            path = path.substring("/android_asset/".length());
        } else if (path.startsWith("/")) {
            path = path.substring(1);
        }
        mInputStream = mAssetManager.open(path, AssetManager.ACCESS_RANDOM);
        mUri = dataSpec.uri.toString();
        if (mInputStream.skip(dataSpec.position) < dataSpec.position) {
            throw new EOFException();
        }
        mBytesRemaining = dataSpec.length != -1 ? dataSpec.length : mInputStream.available();
        return mBytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (mBytesRemaining == 0) {
            return -1;
        }
        int read = mInputStream.read(buffer, offset, (int) Math.min(mBytesRemaining, readLength));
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
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } finally {
                mInputStream = null;
            }
        }
    }
}
