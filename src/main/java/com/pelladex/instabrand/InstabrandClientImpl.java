/*
 * Builds the HTTP stack and runs the two branding queries. init must run once before any query. It
 * builds the OkHttpClient from the config, then the Retrofit service on that client, then the
 * HttpHelper. Each query executes through HttpHelper, maps a failed status through
 * InstabrandErrorParser into an InstabrandApiException, and otherwise reads the Gson-deserialized
 * body. The log, HTTP client and helper are shared with each BrandingImpl it creates.
 */
package com.pelladex.instabrand;

import com.pelladex.instabrand.error.InstabrandApiCode;
import com.pelladex.instabrand.error.InstabrandApiException;
import com.pelladex.instabrand.error.InstabrandException;
import com.pelladex.instabrand.model.ApiBranding;
import com.pelladex.instabrand.model.ApiBrandingInfo;
import com.pelladex.instabrand.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InstabrandClientImpl extends InstabrandClient {

    private static final String LOG_TAG = InstabrandClientImpl.class.getSimpleName();

    private InstabrandHttpConfig mHttpConfig;
    private OkHttpClient mHttpClient;
    private HttpHelper mHttpHelper;

    /**
     * Starts as a NullLog so logging calls never need a null check; setLog keeps that rule by
     * replacing null with a new NullLog.
     */
    private Log mLog = new NullLog();

    private InstabrandService mInstabrandService;

    public InstabrandClientImpl(URL serverUrl) {
        super(serverUrl);
    }

    public Log getLog() {
        return mLog;
    }

    public void setLog(Log log) {
        mLog = (log != null) ? log : new NullLog();
    }

    public InstabrandHttpConfig getHttpConfig() {
        return mHttpConfig;
    }

    public void setHttpConfig(InstabrandHttpConfig httpConfig) {
        mHttpConfig = httpConfig;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public HttpHelper getHttpHelper() {
        return mHttpHelper;
    }

    /**
     * Order matters: the Retrofit service is built with mHttpClient, so initHttpClient must come
     * first, and the helper copies mLog here, so a later setLog does not reach it.
     */
    public void init() {
        initHttpClient();
        initInstabrandService();
        initHttpHelper();
    }

    private void initHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Config timeouts are read as seconds.
        clientBuilder.connectTimeout(
                mHttpConfig.getConnectTimeout(),
                TimeUnit.SECONDS);
        clientBuilder.readTimeout(
                mHttpConfig.getReadTimeout(),
                TimeUnit.SECONDS);
        clientBuilder.writeTimeout(
                mHttpConfig.getWriteTimeout(),
                TimeUnit.SECONDS);
        // Lets OkHttp retry after connection failures, independent of the helper's own retry
        // setting.
        clientBuilder.retryOnConnectionFailure(true);

        // As a network interceptor it runs after OkHttp has filled in its default headers, so this
        // User-Agent replaces the default one.
        clientBuilder.addNetworkInterceptor(
                new UserAgentInterceptor(mHttpConfig.getUserAgent()));

        mHttpClient = clientBuilder.build();
    }

    private void initInstabrandService() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                    @Override
                    public Void read(JsonReader in) {
                        return null;
                    }

                    @Override
                    public void write(JsonWriter out, Void value) {
                    }
                })
                .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                    @Override
                    public void write(JsonWriter out, Date value) throws IOException {
                        out.value(DateUtils.formatTime(value));
                    }

                    @Override
                    public Date read(JsonReader in) throws IOException {
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return null;
                        }
                        return DateUtils.parseTime(in.nextString());
                    }
                }).create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mServerUrl.toString())
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mInstabrandService = retrofit.create(InstabrandService.class);
    }

    private void initHttpHelper() {
        mHttpHelper = new HttpHelper();
        mHttpHelper.setLog(mLog);
        mHttpHelper.setRetryEnabled(mHttpConfig.isRetryEnabled());
    }

    @Override
    public long getBrandingVersion() throws InstabrandException {
        Call<ApiBrandingInfo> call = mInstabrandService.getBrandingInfo();

        Response response = mHttpHelper.executeRequest(call);

        if (!response.isSuccessful()) {
            InstabrandApiCode errCode = InstabrandErrorParser.parseBrandingInfoQueryError(response);
            mLog.e(LOG_TAG, String.format(
                    "Branding version query for '%s' failed with '%s'!",
                    mServerUrl, errCode.name()));
            throw new InstabrandApiException(errCode);
        }

        ApiBrandingInfo info = (ApiBrandingInfo) response.body();
        // A missing change time yields 0, the same rule BrandingImpl.getVersion uses, so this
        // value can be compared with the version of a fetched Branding.
        return (info.changedAt != null)?info.changedAt.getTime():0;
    }

    @Override
    public Branding getBranding() throws InstabrandException {
        Call<ApiBranding> call = mInstabrandService.getBranding();

        Response response = mHttpHelper.executeRequest(call);

        if (!response.isSuccessful()) {
            InstabrandApiCode errCode = InstabrandErrorParser.parseBrandingQueryError(response);
            mLog.e(LOG_TAG, String.format(
                    "Branding query for '%s' failed with '%s'!",
                    mServerUrl, errCode.name()));
            throw new InstabrandApiException(errCode);
        }

        // The new Branding borrows this client's log, OkHttpClient and HttpHelper for later image
        // downloads.
        return new BrandingImpl(this, (ApiBranding) response.body());
    }


    private static class UserAgentInterceptor implements Interceptor {

        private final String mUserAgent;

        public UserAgentInterceptor(String userAgent) {
            mUserAgent = userAgent;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any existing User-Agent value instead of adding a second one.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", mUserAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
