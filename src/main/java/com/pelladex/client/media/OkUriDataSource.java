/*
 * Routes a media read to a file, asset, content or HTTP source chosen by the URI scheme. While a
 * stream is read from its start, it copies the bytes into an in-memory buffer and hands that
 * buffer to CacheWriter on close. open picks the delegate, decides whether to buffer and sizes the
 * buffer; read forwards to the delegate and appends at totalRead; close writes the buffer when
 * totalRead equals the length open reported, then closes and clears the delegate. Calls must run
 * open, then reads, then close. HTTP sources built here share one static OkHttpClient.
 */
package com.pelladex.client.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.upstream.AssetDataSource;
import com.google.android.exoplayer.upstream.ContentDataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.Assertions;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

public final class OkUriDataSource implements UriDataSource {
    private static final String TAG = "OkUriDataSource";

    /**
     * Largest stream size, in bytes, that is kept in memory for the cache.
     */
    private static final long MAX_FILE_SIZE = 20000000;
    /**
     * Created lazily by getDefaultOkHttpClient and reused by every later instance, so the redirect
     * flag of the first call wins.
     */
    private static OkHttpClient sOkHttpClient;

    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_ASSET = "asset";
    private static final String SCHEME_CONTENT = "content";
    private final UriDataSource fileDataSource;
    private final UriDataSource assetDataSource;
    private final UriDataSource contentDataSource;
    private final UriDataSource httpDataSource;
    /**
     * Delegate chosen by open; null before the first open and after close, which open asserts.
     */
    private UriDataSource dataSource;
    private Context mContext;
    /**
     * Key passed to CacheWriter; the values -1 and -2 switch caching off in the constructor.
     */
    private long nodeId;
    /**
     * Buffer sized to the length open reported; null whenever bytes are not being kept.
     */
    private byte[] storage;
    /**
     * Length reported by the delegate's open; close writes only when totalRead reaches it.
     */
    private long targetLength;
    private boolean storeCache = false;
    /**
     * Write offset into storage, counted from dataSpec.position.
     */
    private long totalRead = 0;


    /**
     * Every other constructor ends here.
     */
    public OkUriDataSource(Context context, TransferListener listener, UriDataSource httpDataSource, long nodeId) {
        mContext = context;
        this.nodeId = nodeId;
        // Only this line sets storeCache to true; open can clear it and nothing sets it again for
        // this instance.
        if (nodeId != -1 && nodeId != -2) storeCache = true;
        this.httpDataSource = Assertions.checkNotNull(httpDataSource);
        this.fileDataSource = new FileDataSource(listener);
        this.assetDataSource = new AssetDataSource(context, listener);
        this.contentDataSource = new ContentDataSource(context, listener);
    }

    /**
     * @param context    An application context.
     * @param userAgent  The User-Agent string that should be used when requesting remote data.
     */
    public OkUriDataSource(Context context, String userAgent, long nodeId) {
        this(context, null, userAgent, true, nodeId);
    }

    /**
     * @param context    An application context.
     * @param userAgent  The User-Agent string that should be used when requesting remote data.
     */
    public OkUriDataSource(Context context, TransferListener listener, String userAgent, long nodeId) {
        this(context, listener, userAgent, true, nodeId);
        Log.i("OkUri","call constructor");
    }

    /**
     * @param context                     An application context.
     * @param userAgent                   The User-Agent string that should be used when requesting remote data.
     */
    public OkUriDataSource(Context context, TransferListener listener, String userAgent, boolean allowCrossProtocolRedirects, long nodeId) {
        // Responses up to 60 seconds old are served from the HTTP cache, and stale ones are
        // accepted for up to 365 days.
        this(context, listener, new OkHttpDataSource(getDefaultOkHttpClient(allowCrossProtocolRedirects), userAgent, null, listener,
               new CacheControl.Builder().maxAge(60, TimeUnit.SECONDS).maxStale(365, TimeUnit.DAYS).build()),nodeId);
    }

    /**
     * open calls this only with lengths from 1 to 20,000,000, so the else branch is not reached
     * from there.
     */
    private void initialise(long bytesToRead) {
        targetLength = bytesToRead;
        if(bytesToRead < Integer.MAX_VALUE) {
            int length = (int) (bytesToRead);
            storage = new byte[length];
            Log.i("OkUriDataSource",  "initialised with length "+length);
        } else {
            Log.e("OkUriDataSource",  "initialise failed");
        }
    }



    /**
     * Builds the client with 8 second connect and read timeouts on the first call; later calls
     * return it unchanged.
     */
    private static OkHttpClient getDefaultOkHttpClient(boolean crossProtocolRedirectEnabled) {
        Log.i("OkUriDataSource","call get default client");
        if (sOkHttpClient != null) {
            return sOkHttpClient;
        } else {
            sOkHttpClient = new OkHttpClient.Builder().connectTimeout(8000, TimeUnit.MILLISECONDS).readTimeout(8000, TimeUnit.MILLISECONDS).followSslRedirects(crossProtocolRedirectEnabled).build();
            return sOkHttpClient;
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Assertions.checkState(dataSource == null);
        String scheme = dataSpec.uri.getScheme();

        // A missing scheme counts as a file; a path such as /android_asset/a.mp3 still goes to the
        // asset source.
        if (SCHEME_FILE.equals(scheme) || TextUtils.isEmpty(scheme)) {
            if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
                dataSource = assetDataSource;
            } else {
                dataSource = fileDataSource;
            }
        } else if (SCHEME_ASSET.equals(scheme)) {
            dataSource = assetDataSource;
        } else if (SCHEME_CONTENT.equals(scheme)) {
            dataSource = contentDataSource;
        } else {
            // Any other scheme, http and https included, goes to the HTTP source.
            dataSource = httpDataSource;
        }
        long read = dataSource.open(dataSpec);
        // An unknown length (zero or negative) or more than 20,000,000 bytes disables caching.
        if(read <= 0 || read > MAX_FILE_SIZE)
            storeCache = false;
        // Example: an open at position 0 returning 5,000,000 allocates 5,000,000 bytes; an open at
        // a later position keeps storage null, so nothing is buffered or written.
        totalRead = dataSpec.position;
        // Drops any buffer left by an earlier open that was only partly read.
        storage = null;
        if(storeCache && dataSpec.position == 0) {
            Log.d(TAG,"bytesToRead "+read);
            initialise(read);
        }

        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = dataSource.read(buffer, offset, readLength);
        if(read > 0 && storage != null) {
            // Relies on the delegate never returning more bytes in total than the length open
            // reported, or the copy runs past the end of storage.
            System.arraycopy(buffer, offset, storage, (int)totalRead, read);
            totalRead += read;

        }


        return read;
    }



    @Override
    public String getUri() {
        return dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        Log.d(TAG,"total Read "+ totalRead);
        // A stream closed before its last byte is not written; its buffer stays until the next
        // open clears it.
        if (totalRead == targetLength && storage != null) {
            Log.d(TAG,"write output to cache");
            new CacheWriter(mContext).writeToCache(nodeId, storage);
            storage = null;
        }
        if (dataSource != null) {
            try {
                dataSource.close();
            } finally {
                // Clears the delegate even when close throws, so the next open's state check
                // passes.
                dataSource = null;
            }
        }
    }

}
