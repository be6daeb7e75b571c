/*
 * Stand-in: a small HTTP server on the loopback interface in place of the outside servers the app
 * talks to besides the SDK: the file server's branding endpoints (branding version, branding JSON,
 * its images) and the feedback endpoint (UsersnapTask, setting pref_feedback_endpoint). It serves
 * the data files beside this class and records the feedback it receives. Used by the README's
 * start command and by tests, never by the app code.
 */
package com.pelladex.stub.server;

import com.google.gson.JsonParser;
import com.pelladex.sdk.ServerState;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loopback HTTP server serving the branding endpoints and receiving feedback POSTs.
 * <p>
 * Point the app's server URL (pref_server_name) at {@link #getUrl()} and its feedback endpoint
 * (PelladexSettings.PREF_KEY_FEEDBACK_ENDPOINT) at {@link #getFeedbackUrl()}.
 */
public class StubHttpServer {

    public static final String BRANDING_INFO_PATH = "/branding/api/v1/public/branding/info";
    public static final String BRANDING_PATH = "/branding/api/v1/public/branding";
    public static final String IMAGES_PATH = "/stub/branding/images/";
    public static final String FEEDBACK_PATH = "/stub/feedback";

    private static final String HOST = "127.0.0.1";

    private static final String BRANDING_RESOURCE = "branding.json";
    private static final String IMAGES_RESOURCE_DIR = "images/";

    /**
     * Placeholder in branding.json, replaced with {@link #getUrl()} when served.
     */
    private static final String SERVER_URL_PLACEHOLDER = "${serverUrl}";

    private static final String MIME_TYPE_JSON = "application/json";
    private static final String MIME_TYPE_PNG = "image/png";

    /**
     * What the file server answers when no branding is set up.
     */
    private static final String BRANDING_NOT_FOUND_BODY =
            "{\"code\":404,\"message\":\"Branding not found\"}";

    private final HttpServer mServer;

    private final String mBrandingTemplate;
    private final String mChangedAt;

    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private final List<String> mFeedbackBodies = new CopyOnWriteArrayList<>();

    private volatile boolean mBrandingAvailable = true;
    private volatile int mFeedbackResponseCode = 200;

    /**
     * Creates a server on any free loopback port. Call {@link #start()} to serve.
     */
    public StubHttpServer() throws IOException {
        mBrandingTemplate = new String(readResource(BRANDING_RESOURCE), StandardCharsets.UTF_8);
        mChangedAt = JsonParser.parseString(mBrandingTemplate).getAsJsonObject()
                .get("changedAt").getAsString();

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        mServer.createContext(BRANDING_INFO_PATH, this::handleBrandingInfo);
        mServer.createContext(BRANDING_PATH, this::handleBranding);
        mServer.createContext(IMAGES_PATH, this::handleImage);
        mServer.createContext(FEEDBACK_PATH, this::handleFeedback);
    }

    public void start() {
        mServer.start();
    }

    /**
     * Stops the server; the simulated file server at its address (the SDK stand-in's state) ends
     * with it.
     */
    public void stop() {
        ServerState.shutDown(getUrl());
        mServer.stop(0);
    }

    /**
     * @return The server's address, e.g. http://127.0.0.1:41234 (no trailing slash)
     */
    public String getUrl() {
        return "http://" + HOST + ":" + mServer.getAddress().getPort();
    }

    /**
     * @return The URL of the feedback receiver
     */
    public String getFeedbackUrl() {
        return getUrl() + FEEDBACK_PATH;
    }

    /**
     * With false, the branding endpoints answer 404 as the file server does without a branding.
     */
    public void setBrandingAvailable(boolean brandingAvailable) {
        mBrandingAvailable = brandingAvailable;
    }

    /**
     * Sets the status the feedback receiver answers with (default 200). The body is recorded
     * either way.
     */
    public void setFeedbackResponseCode(int feedbackResponseCode) {
        mFeedbackResponseCode = feedbackResponseCode;
    }

    /**
     * @return The bodies of the feedback POSTs received so far, oldest first
     */
    public List<String> getFeedbackBodies() {
        return new ArrayList<>(mFeedbackBodies);
    }

    /**
     * @return All requests received so far as "METHOD path", oldest first
     */
    public List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    // Handlers ------------------------------------------- /

    private void handleBrandingInfo(HttpExchange exchange) throws IOException {
        if (!checkRequest(exchange, "GET", BRANDING_INFO_PATH)) {
            return;
        }
        if (!mBrandingAvailable) {
            send(exchange, 404, MIME_TYPE_JSON, BRANDING_NOT_FOUND_BODY);
            return;
        }
        send(exchange, 200, MIME_TYPE_JSON, "{\"changedAt\":\"" + mChangedAt + "\"}");
    }

    private void handleBranding(HttpExchange exchange) throws IOException {
        if (!checkRequest(exchange, "GET", BRANDING_PATH)) {
            return;
        }
        if (!mBrandingAvailable) {
            send(exchange, 404, MIME_TYPE_JSON, BRANDING_NOT_FOUND_BODY);
            return;
        }
        send(exchange, 200, MIME_TYPE_JSON,
                mBrandingTemplate.replace(SERVER_URL_PLACEHOLDER, getUrl()));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!checkRequest(exchange, "GET", path)) {
            return;
        }
        String name = path.substring(IMAGES_PATH.length());
        byte[] image = null;
        if (mBrandingAvailable && name.matches("[a-z_]+\\.png")) {
            try {
                image = readResource(IMAGES_RESOURCE_DIR + name);
            } catch (IOException e) {
                // Not found below
            }
        }
        if (image == null) {
            send(exchange, 404, MIME_TYPE_JSON, "{\"code\":404,\"message\":\"Not found\"}");
            return;
        }
        send(exchange, 200, MIME_TYPE_PNG, image);
    }

    private void handleFeedback(HttpExchange exchange) throws IOException {
        if (!checkRequest(exchange, "POST", FEEDBACK_PATH)) {
            return;
        }
        byte[] body;
        try (InputStream is = exchange.getRequestBody()) {
            body = is.readAllBytes();
        }
        mFeedbackBodies.add(new String(body, StandardCharsets.UTF_8));
        send(exchange, mFeedbackResponseCode, MIME_TYPE_JSON, "{}");
    }

    // Helpers -------------------------------------------- /

    /**
     * Records the request and answers 404 for another path or 405 for another method.
     *
     * @return true if the handler shall answer the request
     */
    private boolean checkRequest(HttpExchange exchange, String method, String path)
            throws IOException {
        String requestMethod = exchange.getRequestMethod();
        String requestPath = exchange.getRequestURI().getPath();
        mRequests.add(requestMethod + " " + requestPath);

        if (!requestPath.equals(path)) {
            send(exchange, 404, MIME_TYPE_JSON, "{\"code\":404,\"message\":\"Not found\"}");
            return false;
        }
        if (!requestMethod.equals(method)) {
            send(exchange, 405, MIME_TYPE_JSON, "{\"code\":405,\"message\":\"Method not allowed\"}");
            return false;
        }
        return true;
    }

    private static void send(HttpExchange exchange, int status, String mimeType, String body)
            throws IOException {
        send(exchange, status, mimeType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String mimeType, byte[] body)
            throws IOException {
        try {
            // The client checks the image type against the exact header value.
            exchange.getResponseHeaders().set("Content-Type", mimeType);
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            if (body.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream is = StubHttpServer.class.getResourceAsStream(name)) {
            if (is == null) {
                throw new IOException("Stub resource '" + name + "' not found!");
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            is.transferTo(bos);
            return bos.toByteArray();
        }
    }
}
