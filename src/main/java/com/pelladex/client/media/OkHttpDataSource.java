/*
 * Requests a DataSpec's byte range over http(s) and streams the body back through read(), keeping
 * the response open from open() to close(). open() sends the request, rejects unsuccessful codes
 * and content types the predicate refuses, and records how many leading bytes must be skipped and
 * how many remain. read() first discards the skipped bytes, then returns at most the remaining
 * count. getUri gives the URL of the request that produced the current response, or null when none
 * is open.
 */
package com.pelladex.client.media;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.util.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads an http(s) Uri with OkHttp. A position or length in the DataSpec is sent as a Range
 * header; if the server answers with the whole file instead, the bytes before the position are
 * skipped.
 */
public class OkHttpDataSource implements HttpDataSource {

    private final OkHttpClient mClient;
    private final String mUserAgent;
    private final Predicate<String> mContentTypePredicate;
    private final CacheControl mCacheControl;

    private Response mResponse;
    private InputStream mInputStream;
    private long mBytesToSkip;
    private long mBytesRemaining;

    /**
     * @param contentTypePredicate If not null, a response whose content type it rejects fails.
     * @param listener             Not used.
     * @param cacheControl         If not null, sent with each request.
     */
    public OkHttpDataSource(OkHttpClient client, String userAgent,
                            Predicate<String> contentTypePredicate, TransferListener listener,
                            CacheControl cacheControl) {
        mClient = client;
        mUserAgent = userAgent;
        mContentTypePredicate = contentTypePredicate;
        mCacheControl = cacheControl;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(dataSpec.uri.toString())
                .header("User-Agent", mUserAgent);
        if (mCacheControl != null) {
            builder.cacheControl(mCacheControl);
        }
        // A Range header is sent only when part of the file is wanted, and its end is inclusive:
        // position 100 with length 50 gives bytes=100-149, and position 100 with unknown length
        // gives the open-ended bytes=100-.
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != -1) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            builder.header("Range", range);
        }

        mResponse = mClient.newCall(builder.build()).execute();
        ResponseBody body = mResponse.body();

        // The response is closed before throwing so its connection is freed; the caller gets only
        // the status code.
        if (!mResponse.isSuccessful()) {
            int code = mResponse.code();
            closeResponse();
            throw new InvalidResponseCodeException(code);
        }

        String contentType = body.contentType() != null ? body.contentType().toString() : null;
        if (mContentTypePredicate != null && !mContentTypePredicate.evaluate(contentType)) {
            closeResponse();
            throw new IOException("Invalid content type: " + contentType);
        }

        // 200 instead of 206: the server sent the whole file from the start.
        mBytesToSkip = mResponse.code() == 200 ? dataSpec.position : 0;

        if (dataSpec.length != -1) {
            mBytesRemaining = dataSpec.length;
        } else {
            long contentLength = body.contentLength();
            // When the whole file came back, the body length includes the prefix to skip: a
            // 1000-byte body for position 100 leaves 900. An unknown body length stays -1.
            mBytesRemaining = contentLength != -1 ? contentLength - mBytesToSkip : -1;
        }

        mInputStream = body.byteStream();
        return mBytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        skip();

        if (mBytesRemaining == 0) {
            return -1;
        }

        // -1 means the length is unknown, so the whole buffer may be filled; otherwise the read is
        // capped so it never goes past the requested range.
        int toRead = mBytesRemaining == -1 ? readLength : (int) Math.min(mBytesRemaining, readLength);
        int read = mInputStream.read(buffer, offset, toRead);
        if (read == -1) {
            if (mBytesRemaining != -1) {
                // The body ended before the expected byte count arrived, so this is reported as an
                // EOFException and not as a normal end.
                throw new EOFException();
            }
            return -1;
        }

        if (mBytesRemaining != -1) {
            mBytesRemaining -= read;
        }
        return read;
    }

    @Override
    public String getUri() {
        return mResponse == null ? null : mResponse.request().url().toString();
    }

    @Override
    public void close() throws IOException {
        closeResponse();
    }

    private void skip() throws IOException {
        // skip may return fewer bytes than asked, so the loop repeats; a return of 0 or less is
        // taken as the body ending inside the skipped prefix.
        while (mBytesToSkip > 0) {
            long skipped = mInputStream.skip(mBytesToSkip);
            if (skipped <= 0) {
                throw new EOFException();
            }
            mBytesToSkip -= skipped;
        }
    }

    private void closeResponse() {
        if (mResponse != null) {
            mResponse.close();
            mResponse = null;
        }
        mInputStream = null;
    }
}
