package com.pelladex.instabrand;

import com.pelladex.instabrand.error.InstabrandException;
import com.pelladex.instabrand.error.InstabrandInvalidException;
import com.pelladex.instabrand.error.InstabrandNetIOException;
import com.pelladex.instabrand.error.InstabrandNetIOInterruptedException;
import com.pelladex.instabrand.error.InstabrandNetInsecureException;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.net.ssl.SSLException;

/**
 * Executes Retrofit and OkHttp calls. Failed connections are retried (if enabled); failures are
 * mapped to InstabrandExceptions. Responses with error status codes are returned as they are.
 */
public class HttpHelper {

    private static final String LOG_TAG = HttpHelper.class.getSimpleName();

    /**
     * Up to 4 attempts, waiting 0, 1 and then 2 seconds before a retry.
     */
    private static final int MAX_RETRIES = 3;

    private Log mLog = new NullLog();

    private boolean mRetryEnabled = true;

    public void setLog(Log log) {
        mLog = log;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        mRetryEnabled = retryEnabled;
    }

    /**
     * Executes a Retrofit call.
     * <p>
     * @param call The call
     * <p>
     * @return The response
     * <p>
     * @throws InstabrandException If the call failed or was interrupted
     */
    public retrofit2.Response executeRequest(retrofit2.Call call) throws InstabrandException {
        try {
            return executeRequestInternally(new RetrofitRequest(call));
        } catch (InterruptedException e) {
            mLog.d(LOG_TAG, "Server communication was interrupted.");
            throw new InstabrandNetIOInterruptedException("Server communication was interrupted!");
        } catch (JsonParseException e) {
            mLog.e(LOG_TAG, "Server response is invalid!");
            throw new InstabrandInvalidException("Invalid server response!");
        }
    }

    /**
     * Executes an OkHttp call.
     * <p>
     * @param call The call
     * <p>
     * @return The response
     * <p>
     * @throws InstabrandException  If the call failed
     * @throws InterruptedException If the call was interrupted
     */
    public okhttp3.Response executeRequest(okhttp3.Call call) throws InstabrandException,
            InterruptedException {
        return executeRequestInternally(new OkHttpRequest(call));
    }

    private <T> T executeRequestInternally(Request<T> request) throws InstabrandException,
            InterruptedException {
        int i = 0;
        while (true) {
            IOException httpException;
            try {
                return request.execute();
            } catch (IOException e) {
                // A plain InterruptedIOException means the request was cancelled. Subclasses such
                // as timeouts are retried.
                if (e.getClass().equals(InterruptedIOException.class)) {
                    throw new InterruptedException();
                }
                if (e instanceof SSLException) {
                    mLog.e(LOG_TAG, "Secure connection to server failed!");
                    throw new InstabrandNetInsecureException("Secure connection failed!", e);
                }
                if (e instanceof MalformedJsonException) {
                    mLog.e(LOG_TAG, "Server response is invalid!");
                    throw new InstabrandInvalidException("Invalid server response!");
                }
                httpException = e;
            }

            mLog.d(LOG_TAG, "Server communication failed!");
            if (mRetryEnabled && i < MAX_RETRIES) {
                mLog.d(LOG_TAG, String.format("Next retry in %d seconds.", i));
                Thread.sleep(i * InstabrandConstants.SECOND);
                // A call executes only once, so each retry needs a fresh clone.
                request = request.cloneRequest();
                i++;
            } else {
                throw new InstabrandNetIOException("Server communication failed!",
                        httpException);
            }
        }
    }

    private interface Request<T> {
        T execute() throws IOException;

        Request<T> cloneRequest();
    }

    private static class RetrofitRequest implements Request<retrofit2.Response> {

        private final retrofit2.Call mCall;

        RetrofitRequest(retrofit2.Call call) {
            mCall = call;
        }

        @Override
        public retrofit2.Response execute() throws IOException {
            return mCall.execute();
        }

        @Override
        public Request<retrofit2.Response> cloneRequest() {
            return new RetrofitRequest(mCall.clone());
        }
    }

    private static class OkHttpRequest implements Request<okhttp3.Response> {

        private final okhttp3.Call mCall;

        OkHttpRequest(okhttp3.Call call) {
            mCall = call;
        }

        @Override
        public okhttp3.Response execute() throws IOException {
            return mCall.execute();
        }

        @Override
        public Request<okhttp3.Response> cloneRequest() {
            return new OkHttpRequest(mCall.clone());
        }
    }
}
