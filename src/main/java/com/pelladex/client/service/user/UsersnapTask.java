/*
 * Shared support for Usersnap submissions. createRequest fills a UsersnapRequest from the rating,
 * comment, a hashed visitor id, the server URL and the real screen size. sendRequest serializes it
 * with Gson and POSTs it through the application's OkHttp client. Subclasses call createRequest
 * with their own API key and then sendRequest from doInBackground, mapping its exceptions to
 * response codes. The nested classes mirror the JSON body field for field.
 */
package com.pelladex.client.service.user;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class UsersnapTask<T1, T2, T3> extends UserAccountTask<T1, T2, T3> {
    private static final String LOG_TAG = UsersnapTask.class.getSimpleName();

    private static final String USERSNAP_API_ENDPOINT = "https://widget.usersnap.com/api/widget/xhrrpc";

    private static final String HASHING_SALT = "YOUR_HASHING_SALT";

    protected UsersnapTask(PelladexApplication application) {
        super(application);
    }

    protected UsersnapRequest createRequest(
            String apiKey,
            Integer rating,
            String feedback) {
        UsersnapRequest usersnapRequest = new UsersnapRequest();

        usersnapRequest.params.apiKey = apiKey;
        usersnapRequest.params.rating = rating;
        usersnapRequest.params.comment = feedback;
        usersnapRequest.params.visitor = buildAnonymizedUserIdentifier(
                getServerHostname(),
                getUsername()
        );
        usersnapRequest.params.client.url = getServerUrl();

        Point screenSize = getScreenSize();

        usersnapRequest.params.client.width = screenSize.x;
        usersnapRequest.params.client.height = screenSize.y;

        return usersnapRequest;
    }

    // Salted SHA-256 of host and user name, hex encoded
    private static String buildAnonymizedUserIdentifier(String serverHostname, String username) {
        // Salt, host and user name are joined before hashing, and the 32-byte digest becomes 64
        // hex characters. The same server and user always give the same id.
        return byteArrayToHex(
                UsersnapTask.hash(
                        (HASHING_SALT + serverHostname + username).getBytes(StandardCharsets.UTF_8)
                )
        );
    }

    private String getServerHostname() {
        return mApplication.getServerUrl().replaceFirst("(http|https):\\/\\/", "");
    }

    private String getServerUrl() {
        return mApplication.getServerUrl();
    }

    private String getUsername() {
        return mApplication.getUserData().getUsername();
    }

    private Point getScreenSize() {
        // getRealSize reports the whole display in pixels for the current orientation, including
        // the areas taken by system bars.
        Display display = ((WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point screenSize = new Point();

        display.getRealSize(screenSize);

        return screenSize;
    }

    protected void sendRequest(UsersnapRequest usersnapRequest) throws InterruptedException, UsersnapException {
        OkHttpClient httpClient = mApplication.getHttpClient();

        // Gson writes the nested request objects as the JSON body, with apiKey written under the
        // name api_key.
        RequestBody requestBody = RequestBody.create(
                new Gson().toJson(usersnapRequest),
                MediaType.parse("application/json")
        );

        Call request = httpClient.newCall(
                new Request.Builder()
                        .url(mApplication.getSettings().getFeedbackEndpoint(USERSNAP_API_ENDPOINT))
                        .post(requestBody)
                        .build()
        );

        Response response = null;

        try {
            response = HttpUtils.executeRequest(LOG_TAG, request);
        } catch (IOException e) {
            throw new UsersnapException("Could not send Usersnap request!");
        }
        // The body is never read, so the response is closed at once to release it. The status code
        // is still readable afterwards.
        response.close();

        // OkHttp counts 200–299 as successful; any other status raises UsersnapException with the
        // code in its message.
        if (!response.isSuccessful()) {
            throw new UsersnapException(
                    String.format("Could not send Usersnap request! (HTTP Status Code: %d)", response.code())
            );
        }
    }

    public static byte[] hash(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(bytes);

            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    private static String byteArrayToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);

        for (byte b : bytes) {
            // %02x prints a byte's unsigned value as two digits, so 10 gives 0a and -1 gives ff.
            // This keeps exactly two characters per byte.
            stringBuilder.append(String.format("%02x", b));
        }

        return stringBuilder.toString();
    }

    protected static class UsersnapRequest {
        public String method = "submit_feedback";
        public String type = "rpc";
        public UsersnapRequestParams params = new UsersnapRequestParams();
    }

    protected static class UsersnapRequestParams {
        /**
         * With these defaults a fresh object serializes every key. Gson leaves out any field that
         * is later set to null.
         */
        @SerializedName("api_key")
        public String apiKey = "";
        public Integer rating = 0;
        public String comment = "";
        public String visitor = "";
        public UsersnapRequestClient client = new UsersnapRequestClient();
    }

    protected static class UsersnapRequestClient {
        public String url = "";
        public Integer width = 0;
        public Integer height = 0;
    }

    protected static class UsersnapException extends Exception {
        public UsersnapException(String message) {
            super(message);
        }
    }
}
