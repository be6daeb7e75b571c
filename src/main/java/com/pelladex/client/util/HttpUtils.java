/*
 * Executes an OkHttp call synchronously and retries on I/O failure, cloning the call for each
 * attempt.
 */
package com.pelladex.client.util;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Call;
import okhttp3.Response;

public class HttpUtils {

    public static Response executeRequest(String logTag, Call call) throws IOException, InterruptedException {
        return executeRequestInternally(logTag, call);
    }

    /**
     * Makes up to four attempts in all, with waits of 0, 1 and 2 seconds before the retries, and
     * then rethrows the last IOException. A returned response is not inspected, so HTTP error
     * statuses are not retried.
     */
    private static Response executeRequestInternally(String logTag, Call call) throws IOException, InterruptedException {
        int maxRetries = 3;
        int i = 0;
        while (true) {
            Response response = null;
            IOException httpException = null;
            try {
                response = call.execute();
            } catch (IOException e) {
                // A plain InterruptedIOException means the request was cancelled.
                if (e.getClass().equals(InterruptedIOException.class)) {
                    throw new InterruptedException();
                }
                httpException = e;
            }
            if (httpException == null) {
                return response;
            }

            Log.d(logTag, "Server communication failed!");
            if (i < maxRetries) {
                Log.d(logTag, String.format("Next retry in %d seconds.", i));
                Thread.sleep(i * 1_000); // Milliseconds.
                // An OkHttp Call can be executed only once, so each retry needs a fresh clone.
                call = call.clone();
                i++;
            } else {
                throw httpException;
            }
        }
    }
}
