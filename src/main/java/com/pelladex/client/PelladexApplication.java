/*
 * Acts as the process-wide hub that the rest of the client reaches through the Application
 * context. onCreate runs a fixed startup sequence. It loads states and settings, migrates files,
 * opens and migrates the Room database, and copies stored rows into memory on a worker thread that
 * it joins. It then creates folders, notification channels and helpers, cancels transfers left
 * active, applies managed configuration and schedules the camera upload loop. Getters then serve
 * the in-memory copies, and most store and remove methods change memory first, then write the
 * database on a new thread. The SDK and HTTP clients are built lazily from the current server URL,
 * and clearing a client field forces a rebuild on the next get call.
 */
package com.pelladex.client;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelladex.client.data.DbMigrator;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.FileMigrator;
import com.pelladex.client.data.OldDbHelper;
import com.pelladex.client.data.UserInfoDataCache;
import com.pelladex.client.data.dao.BrandingDataDao;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.EncryptionDataDao;
import com.pelladex.client.data.dao.FileDataDao;
import com.pelladex.client.data.dao.ImageDownloadDataDao;
import com.pelladex.client.data.dao.NodeCommentDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.data.dao.PasswordPoliciesDataDao;
import com.pelladex.client.data.dao.RoomDataDao;
import com.pelladex.client.data.dao.ServerDataDao;
import com.pelladex.client.data.dao.TokenDataDao;
import com.pelladex.client.data.dao.UploadDataDao;
import com.pelladex.client.data.dao.UserDataDao;
import com.pelladex.client.data.dao.UserInfoDataDao;
import com.pelladex.client.model.BrandingData;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.EncryptionData;
import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.ServerData;
import com.pelladex.client.model.TokenData;
import com.pelladex.client.model.UploadData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.service.AuthorizationResponse;
import com.pelladex.client.service.upload.CameraUploadLoopService;
import com.pelladex.client.service.upload.CameraUploadService;
import com.pelladex.client.util.CryptoUtils;
import com.pelladex.instabrand.InstabrandClient;
import com.pelladex.instabrand.InstabrandHttpConfig;
import com.pelladex.sdk.PelladexAuth;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.PelladexHttpConfig;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexNetIOException;
import com.pelladex.sdk.internal.oauth.OAuthClient;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 *  Main application class.
 */
public class PelladexApplication extends Application implements LifecycleObserver {

    //
    // Members
    //

    private static final String LOG_TAG = "PelladexApplication";


    // Initialized
    private boolean mIsInitialized = false;

    /**
     * Starts true so the app counts as foreground before the first lifecycle event arrives; after
     * that only the ON_START and ON_STOP callbacks change it.
     */
    private boolean mIsInForeground = true;

    private PelladexGlobals mGlobals;

    private PelladexSettings mSettings;

    private PelladexStates mStates;

    /**
     * Created in initDatabase next to the Room database, before migrateDatabase runs, and handed
     * out through getOldDbHelper.
     */
    private OldDbHelper mOldDbHelper;

    private PelladexDatabase mDatabase;

    /**
     * Null means the next getPelladexClient call builds a new client; setServerUrl sets it back to
     * null so the new URL takes effect.
     */
    private PelladexClient mPelladexClient;

    private InstabrandClient mInstabrandClient;

    /**
     * Built on first use by getHttpClient and never cleared, so it survives server URL changes.
     */
    private OkHttpClient mOkHttpClient;

    private BrandingHelper mBrandingHelper;

    private AppLockHelper mAppLockHelper;

    private EncryptionHelper mEncryptionHelper;


    // Dao
    private FileDataDao mFileDataDao;

    private NodeDataDao mNodeDataDao;

    private NodeCommentDataDao mNodeCommentDataDao;

    private RoomDataDao mRoomDataDao;

    private DownloadDataDao mDownloadDataDao;

    private UploadDataDao mUploadDataDao;

    private ImageDownloadDataDao mImageDownloadDataDao;

    private BrandingDataDao mBrandingDataDao;

    private EncryptionDataDao mEncryptionDataDao;

    private ServerDataDao mServerDataDao;

    private TokenDataDao mTokenDataDao;

    private UserDataDao mUserDataDao;

    private UserInfoDataDao mUserInfoDataDao;

    private PasswordPoliciesDataDao mPasswordPoliciesDataDao;


    // Data and cache
    private ServerData mServerData;

    private BrandingData mBrandingData;

    /**
     * Keyed by the id stored in each PasswordPoliciesData; initData fills it only for the
     * encryption and shares ids, and a missing key means no row was stored for that id.
     */
    private final HashMap<Long, PasswordPoliciesData> mPasswordPoliciesMap = new HashMap<>();

    /**
     * isLoggedIn treats any non-null value as logged in, and createPelladexClient builds its auth
     * from it.
     */
    private TokenData mTokenData;

    private UserData mUserData;

    private EncryptionData mEncryptionData;

    /**
     * Preloaded with every stored row in initData; storeUserInfoData compares against it to decide
     * between skip, insert and update.
     */
    private final UserInfoDataCache mUserInfoDataCache = new UserInfoDataCache();


    /**
     * Only setPreconfiguredServerUrl sets this and it is never persisted, so each process start
     * recomputes it from the managed configuration in initAppRestrictions.
     */
    private boolean mIsServerUrlPreConfigured = false;

    // Start activity
    private AuthorizationResponse mAuthorizationResponse = null;


    //
    // Life cycle callbacks
    //

    static {
        // Replace the built-in "BC" provider with the bundled Bouncy Castle provider
        Security.removeProvider("BC");
        // The static block runs once when the class loads, which is before onCreate, so every
        // later crypto call in the process sees this provider; addProvider puts it at the end of
        // the preference list.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * The order of these steps matters: the DAO fields must be set by initDatabase before
     * migration, data loading and resetUploadAndDownloads use them, and initData must finish
     * before initBrandingHelper reads mBrandingData. mIsInitialized is set last, so isInitialized
     * reports true only after every step has returned.
     */
    public void onCreate() {
        super.onCreate();

        initLogger();
        initStetho();
        initStates();
        initGlobals();
        initSettings();
        migrateFiles();

        // initDatabase stores the DAO references that migrateDatabase, initData and the later
        // steps depend on, so it must stay first of the three.
        initDatabase();
        migrateDatabase();

        // Returns only after the worker thread has read the cached rows, so the helpers built
        // below and any early getter see loaded values.
        initData();

        initFileSystem();
        initWebView();
        initNotificationChannels();

        // Does depend on data
        initBrandingHelper();
        initAppLockHelper();
        initEncryptionHelper();

        // Needs database
        resetUploadAndDownloads();

        // Register app restriction listener
        initAppRestrictions();

        // Schedule camera upload loop
        scheduleCameraUploadLoop();

        // Check if app is in foreground or background
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Done
        mIsInitialized = true;
    }

    private void initStates() {
        mStates = new PelladexStates(this);

        // On first startup no app review time is set yet
        if (mStates.getAppReviewNextTime() == 0L) {
            // A stored value of 0 marks first startup. If the current time is T, the next review
            // time becomes T plus APP_REVIEW_INITIAL_INTERVAL; on later starts the stored value is
            // non-zero and is left as is.
            mStates.setAppReviewNextTime(System.currentTimeMillis() + PelladexConstants.APP_REVIEW_INITIAL_INTERVAL);
        }
    }

    private void initGlobals() {
        mGlobals = new PelladexGlobals(this);
    }

    private void initSettings() {
        mSettings = new PelladexSettings(this);
    }

    private void migrateFiles() {
        FileMigrator fileMigrator = new FileMigrator(this);
        fileMigrator.migrate();
    }

    /**
     * Each DAO is fetched once here and kept in a field, so the rest of the class never calls the
     * database's DAO getters again.
     */
    private void initDatabase() {
        Log.d(LOG_TAG, "Init database.");

        // Prepare old SQLite database helper
        mOldDbHelper = new OldDbHelper(this);

        // Prepare Room database
        mDatabase = PelladexDatabase.getDatabase(this);
        // Read data access objects
        mBrandingDataDao = mDatabase.brandingDataDao();
        mDownloadDataDao = mDatabase.downloadDataDao();
        mEncryptionDataDao = mDatabase.encryptionDataDao();
        mFileDataDao = mDatabase.fileDataDao();
        mImageDownloadDataDao = mDatabase.imageDownloadDataDao();
        mNodeCommentDataDao = mDatabase.nodeCommentDataDao();
        mNodeDataDao = mDatabase.nodeDataDao();
        mPasswordPoliciesDataDao = mDatabase.passwordPoliciesDataDao();
        mRoomDataDao = mDatabase.roomDataDao();
        mServerDataDao = mDatabase.serverDataDao();
        mTokenDataDao = mDatabase.tokenDataDao();
        mUploadDataDao = mDatabase.uploadDataDao();
        mUserDataDao = mDatabase.userDataDao();
        mUserInfoDataDao = mDatabase.userInfoDataDao();
    }

    private void migrateDatabase() {
        DbMigrator dbMigrator = new DbMigrator(this);
        dbMigrator.migrate();
    }

    /**
     * The reads run on a separate thread, and the join below blocks onCreate until that thread
     * ends, so the fields are assigned before the startup sequence moves on.
     */
    private void initData() {
        Log.d(LOG_TAG, "Init data.");
        Thread initThread = new Thread(() -> {
            mServerData = mServerDataDao.read();

            mBrandingData = mBrandingDataDao.read();

            initPasswordPoliciesData(PasswordPoliciesData.ENCRYPTION_PASSWORD_POLICIES_ID);
            initPasswordPoliciesData(PasswordPoliciesData.SHARES_PASSWORD_POLICIES_ID);

            mTokenData = mTokenDataDao.read();

            mUserData = mUserDataDao.read();

            mEncryptionData = mEncryptionDataDao.read();

            // Copies every stored user info row into the cache in one pass.
            mUserInfoDataCache.putAll(mUserInfoDataDao.readAll());
        });
        initThread.start();

        // Wait until done
        try {
            initThread.join();
        } catch (InterruptedException e) {
            // Ignore
        }
    }

    /**
     * A missing row adds nothing, so getPasswordPoliciesData returns null for that id; the map key
     * comes from the row's own getId, not from the argument.
     */
    private void initPasswordPoliciesData(long passwordPoliciesId) {
        PasswordPoliciesData passwordPoliciesData = mPasswordPoliciesDataDao.read(passwordPoliciesId);
        if (passwordPoliciesData != null) {
            mPasswordPoliciesMap.put(passwordPoliciesData.getId(), passwordPoliciesData);
        }
    }

    private void initFileSystem() {
        Log.i(LOG_TAG, "Init file system.");

        createDir(PelladexConstants.FilePaths.BRANDING);
        createDir(PelladexConstants.FilePaths.DOWNLOADS);
        createDir(PelladexConstants.FilePaths.UPLOADS);
        createDir(PelladexConstants.FilePaths.IMAGES);
        createDir(PelladexConstants.FilePaths.THUMBNAILS);
        createDir(PelladexConstants.FilePaths.AVATARS);
    }

    /**
     * The folder is made directly under the app's internal files directory. mkdir creates one
     * level only, so a name whose parent is missing fails; a failure is only logged, and startup
     * carries on.
     */
    private void createDir(String dirName) {
        File dir = new File(getFilesDir().getAbsolutePath() + "/" + dirName);
        if (dir.exists()) {
            Log.d(LOG_TAG, String.format("Folder '%s' already exists.", dirName));
            return;
        }

        if (dir.mkdir()) {
            Log.i(LOG_TAG, String.format("Successfully created folder '%s'.", dirName));
        } else {
            Log.e(LOG_TAG, String.format("File system IO error occurred at creation of folder '%s'!", dirName));
        }
    }

    /**
     * All three channels use low importance. Calling createNotificationChannel again with an
     * existing id keeps the user's importance choice, so running this on every start is harmless.
     */
    private void initNotificationChannels() {
        // Notification channels are required by Android Oreo or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            // Create uploads channel
            NotificationChannel uploadsChannel = new NotificationChannel(PelladexConstants.NotificationChannelIds.UPLOADS,
                                                                         getString(R.string.channel_name_uploads),
                                                                         NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(uploadsChannel);

            // Create upload camera channel
            NotificationChannel cameraUploadsChannel = new NotificationChannel(PelladexConstants.NotificationChannelIds.CAMERA_UPLOADS,
                                                                               getString(R.string.channel_name_camera_uploads),
                                                                               NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(cameraUploadsChannel);

            // Create downloads channel
            NotificationChannel downloadsChannel = new NotificationChannel(PelladexConstants.NotificationChannelIds.DOWNLOADS,
                                                                           getString(R.string.channel_name_downloads),
                                                                           NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(downloadsChannel);
        }
    }

    /**
     * The receiver is registered only when the restrictions bundle is non-null, and the server URL
     * is applied only when its key is present; otherwise the URL from the settings stays in use.
     */
    private void initAppRestrictions() {
        // Get App restrictions manager (for managed configuration)
        RestrictionsManager restrictionsManager = (RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle appRestrictionsBundle = restrictionsManager.getApplicationRestrictions();

        // Check attributes (only one in the moment)
        if (appRestrictionsBundle == null) {
            // No restrictions set at all
            return;
        }

        String serverUrl = appRestrictionsBundle.getString(PelladexConstants.AppRestrictionKeys.SERVER_URL);
        if (serverUrl != null) {
            // This overwrites the stored server name and clears both SDK clients, so the managed
            // value wins over any earlier user choice at every start.
            setPreconfiguredServerUrl(serverUrl);
        }

        // Add a receiver to manage changed app restrictions
        AppRestrictionsReceiver appRestrictionsReceiver = new AppRestrictionsReceiver();
        IntentFilter restrictionsFilter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        // The receiver is registered on the Application itself and never unregistered, so it stays
        // active for the life of the process.
        registerReceiver(appRestrictionsReceiver, restrictionsFilter);
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity of the process starts,
     * regardless of how many activities exist.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.d(LOG_TAG, "App in foreground.");
        mIsInForeground = true;
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP a short delay after the last activity stops, so quick
     * configuration changes do not flip the flag.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d(LOG_TAG, "App in background.");
        mIsInForeground = false;
    }

    //
    // Initialized
    //

    public boolean isInitialized() {
        // True only once onCreate has completed its whole sequence; it stays false if any step
        // throws.
        return mIsInitialized;
    }

    public boolean isInForeground() {
        return mIsInForeground;
    }

    //
    // Access to supporting classes
    //

    public PelladexGlobals getGlobals() {
        return mGlobals;
    }

    public PelladexSettings getSettings() {
        return mSettings;
    }

    public PelladexStates getStates() {
        return mStates;
    }

    public OldDbHelper getOldDbHelper() {
        return mOldDbHelper;
    }

    public PelladexDatabase getDatabase() {
        return mDatabase;
    }


    //
    // Server
    //

    public String getServerUrl() {
        // The settings store is the single source for the URL; parseServerUrl, isStandardServerUrl
        // and every client build read it through this method.
        return mSettings.getServerName();
    }

    /**
     * Clearing both clients makes the next getPelladexClient or getInstabrandClient rebuild them
     * against the new URL. The OkHttp client is kept because it holds no base URL.
     */
    public void setServerUrl(String serverUrl) {
        mSettings.setServerName(serverUrl);

        // Reset client
        mPelladexClient = null;
        mInstabrandClient = null;
    }

    public void setPreconfiguredServerUrl(String serverUrl) {
        // The flag is set after setServerUrl, so the clients are already cleared when it becomes
        // true; it lives in memory only.
        setServerUrl(serverUrl);
        mIsServerUrlPreConfigured = true;
    }

    public boolean isServerUrlChangeable() {
        // Comes from a build resource, so it is fixed per build and does not depend on
        // isServerUrlPreConfigured.
        return getResources().getBoolean(R.bool.start_server_changeable);
    }

    public boolean isServerUrlPreConfigured() {
        return mIsServerUrlPreConfigured;
    }

    public boolean isStandardServerUrl() {
        // Uses exact, case-sensitive string equality against two fixed addresses, so the same
        // address with a trailing slash or upper-case letters returns false.
        String serverUrl = getServerUrl();
        return serverUrl.equals("https://production.example") ||
               serverUrl.equals("https://demo.example");
    }

    /**
     * A malformed value is turned into an Error, not an Exception, so catch (Exception) blocks in
     * callers do not catch it; a bare host name without a protocol, for example, ends up here.
     */
    private URL parseServerUrl() {
        try {
            return new URL(getServerUrl());
        } catch (MalformedURLException e) {
            throw new Error("Invalid server URL!", e);
        }
    }


    //
    // SDK clients
    //

    public OAuthClient getOAuthClient() {
        PelladexHttpConfig httpConfig = createPelladexHttpConfig();
        PelladexLog log = new PelladexLog();

        OAuthClient oauthClient = new OAuthClient(parseServerUrl(), getOAuthClientId(), getOAuthClientSecret());
        oauthClient.setHttpConfig(httpConfig);
        oauthClient.setLog(log);
        oauthClient.init();

        return oauthClient;
    }

    /**
     * The synchronized check-then-build makes sure only one client is built even when several
     * threads ask at once; later calls return the same instance until the field is cleared.
     */
    public synchronized PelladexClient getPelladexClient() throws PelladexNetIOException,
                                                                PelladexApiException {
        if (mPelladexClient != null) {
            return mPelladexClient;
        }

        createPelladexClient();
        return mPelladexClient;
    }

    public PelladexClient recreatePelladexClient() throws PelladexNetIOException,
                                                        PelladexApiException {
        createPelladexClient();
        return mPelladexClient;
    }

    /**
     * Without stored tokens, auth is null and the client is built without credentials. Without
     * encryption data, the encryption password is null; for example, a user who is logged in but
     * has not set up encryption gets auth but no password.
     */
    private void createPelladexClient() throws PelladexNetIOException,
                                              PelladexApiException {
        URL serverUrl = parseServerUrl();

        TokenData tokenData = getTokenData();
        PelladexAuth auth = tokenData != null ?
                           new PelladexAuth(getOAuthClientId(),
                                           getOAuthClientSecret(),
                                           tokenData.getAccessToken(),
                                           tokenData.getRefreshToken()) :
                           null;

        String encryptionPassword = mEncryptionData != null ? mEncryptionData.getPassword() : null;

        PelladexHttpConfig httpConfig = createPelladexHttpConfig();
        PelladexLog log = new PelladexLog();

        mPelladexClient = new PelladexClient.Builder(serverUrl)
                                          .auth(auth)
                                          .encryptionPassword(encryptionPassword)
                                          .httpConfig(httpConfig)
                                          .log(log)
                                          .build();
    }

    /**
     * Returns a fresh config on each call; unlike the Instabrand config, rate limiting is switched
     * on here as well as retries.
     */
    private static PelladexHttpConfig createPelladexHttpConfig() {
        PelladexHttpConfig httpConfig = new PelladexHttpConfig();
        httpConfig.setUserAgent(buildUserAgent());
        httpConfig.setConnectTimeout(PelladexConstants.HTTP_CONNECT_TIMEOUT);
        httpConfig.setReadTimeout(PelladexConstants.HTTP_READ_TIMEOUT);
        httpConfig.setWriteTimeout(PelladexConstants.HTTP_WRITE_TIMEOUT);
        httpConfig.setRetryEnabled(true);
        httpConfig.setRateLimitingEnabled(true);
        return httpConfig;
    }

    /**
     * Follows the same lazy, synchronized pattern as getPelladexClient and is cleared by
     * setServerUrl in the same way.
     */
    public synchronized InstabrandClient getInstabrandClient() {
        if (mInstabrandClient != null) {
            return mInstabrandClient;
        }

        createInstabrandClient();
        return mInstabrandClient;
    }

    public InstabrandClient recreateInstabrandClient() {
        createInstabrandClient();
        return mInstabrandClient;
    }

    public void createInstabrandClient() {
        URL serverUrl = parseServerUrl();

        InstabrandHttpConfig httpConfig = createInstabrandHttpConfig();
        BrandingLog log = new BrandingLog();

        mInstabrandClient = new InstabrandClient.Builder(serverUrl)
                .httpConfig(httpConfig)
                .log(log)
                .build();
    }

    /**
     * Sets the user agent, retries and the three shared timeouts, but no rate-limiting option.
     */
    private static InstabrandHttpConfig createInstabrandHttpConfig() {
        InstabrandHttpConfig httpConfig = new InstabrandHttpConfig();
        httpConfig.setUserAgent(buildUserAgent());
        httpConfig.setRetryEnabled(true);
        httpConfig.setConnectTimeout(PelladexConstants.HTTP_CONNECT_TIMEOUT);
        httpConfig.setReadTimeout(PelladexConstants.HTTP_READ_TIMEOUT);
        httpConfig.setWriteTimeout(PelladexConstants.HTTP_WRITE_TIMEOUT);
        return httpConfig;
    }


    public synchronized OkHttpClient getHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }

        createHttpClient();
        return mOkHttpClient;
    }

    /**
     * The user agent is added as a network interceptor, so it also applies to each redirect or
     * retry sent to the network, and here the shared timeout constants are read as seconds.
     */
    private void createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor(buildUserAgent());
        builder.addNetworkInterceptor(userAgentInterceptor);

        builder.connectTimeout(PelladexConstants.HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(PelladexConstants.HTTP_READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(PelladexConstants.HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);

        mOkHttpClient = builder.build();
    }

    //
    // Helpers
    //

    private void initBrandingHelper() {
        // Receives the branding loaded by initData; storeBrandingData and removeBrandingData later
        // keep the helper's copy in step with the field.
        mBrandingHelper = new BrandingHelper(this);
        mBrandingHelper.setBrandingData(mBrandingData);
    }

    public BrandingHelper getBrandingHelper() {
        return mBrandingHelper;
    }

    private void initAppLockHelper() {
        mAppLockHelper = new AppLockHelper(this);
    }

    public AppLockHelper getAppLockHelper() {
        return mAppLockHelper;
    }

    private void initEncryptionHelper() {
        mEncryptionHelper = new EncryptionHelper(this);
    }

    public EncryptionHelper getEncryptionHelper() {
        return mEncryptionHelper;
    }

    //
    // Data
    //

    public ServerData getServerData() {
        return mServerData;
    }

    /**
     * The field changes right away, so getServerData returns the new value at once, while the
     * database write runs on a new thread that is not joined, so this method returns before the
     * row is stored.
     */
    public void storeServerData(ServerData serverData) {
        mServerData = serverData;

        Thread updateThread = new Thread(() -> mServerDataDao.update(serverData));
        updateThread.start();
    }

    public BrandingData getBrandingData() {
        return mBrandingData;
    }

    /**
     * Updates three places in turn: the field, the helper's cached copy, and the database on a
     * background thread.
     */
    public void storeBrandingData(BrandingData brandingData) {
        mBrandingData = brandingData;

        // Update cache
        mBrandingHelper.setBrandingData(brandingData);

        Thread updateThread = new Thread(() -> mBrandingDataDao.update(brandingData));
        updateThread.start();
    }

    public void removeBrandingData() {
        mBrandingData = null;

        // Update cache
        mBrandingHelper.setBrandingData(null);

        Thread deleteThread = new Thread(() -> mBrandingDataDao.delete());
        deleteThread.start();
    }

    public PasswordPoliciesData getPasswordPoliciesData(long passwordPoliciesId) {
        return mPasswordPoliciesMap.get(passwordPoliciesId);
    }

    /**
     * The map key is the id inside the data object, so storing a policy with a new id adds an
     * entry and never replaces another one.
     */
    public void storePasswordPoliciesData(PasswordPoliciesData passwordPoliciesData) {
        mPasswordPoliciesMap.put(passwordPoliciesData.getId(), passwordPoliciesData);

        Thread updateThread = new Thread(() -> mPasswordPoliciesDataDao.update(passwordPoliciesData));
        updateThread.start();
    }

    public void removePasswordPoliciesData(long passwordPoliciesId) {
        mPasswordPoliciesMap.remove(passwordPoliciesId);

        Thread updateThread = new Thread(() -> mPasswordPoliciesDataDao.delete(passwordPoliciesId));
        updateThread.start();
    }

    /**
     * Only checks whether a token is held in memory; nothing is asked of the server.
     */
    public boolean isLoggedIn() {
        return mTokenData != null;
    }

    public TokenData getTokenData() {
        return mTokenData;
    }

    /**
     * A PelladexClient built earlier is not rebuilt here, so it keeps the tokens it was built with
     * until recreatePelladexClient runs.
     */
    public void storeTokenData(TokenData tokenData) {
        mTokenData = tokenData;

        Thread updateThread = new Thread(() -> mTokenDataDao.update(tokenData));
        updateThread.start();
    }

    public void removeTokenData() {
        mTokenData = null;

        Thread deleteThread = new Thread(() -> mTokenDataDao.delete());
        deleteThread.start();
    }

    /**
     * Returns 0 when no user data is held, for example before the first login or after
     * removeUserData.
     */
    public long getCurrentUserId() {
        return mUserData != null ? mUserData.getId() : 0L;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public void storeUserData(UserData userData) {
        mUserData = userData;

        Thread updateThread = new Thread(() -> mUserDataDao.update(userData));
        updateThread.start();
    }

    public void removeUserData() {
        mUserData = null;

        Thread deleteThread = new Thread(() -> mUserDataDao.delete());
        deleteThread.start();
    }

    public EncryptionData getEncryptionData() {
        return mEncryptionData;
    }

    /**
     * Unlike storeTokenData, this pushes the new password into an existing client, so no rebuild
     * is needed; if no client exists yet, the next createPelladexClient reads it from the field.
     */
    public void storeEncryptionData(EncryptionData newEncryptionData) {
        mEncryptionData = newEncryptionData;
        if (mPelladexClient != null) {
            mPelladexClient.setEncryptionPassword(newEncryptionData.getPassword());
        }

        Thread updateThread = new Thread(() -> mEncryptionDataDao.update(newEncryptionData));
        updateThread.start();
    }

    /**
     * Also clears the password on a live client, so an existing client stops using the removed
     * password without being rebuilt.
     */
    public void removeEncryptionData() {
        mEncryptionData = null;
        if (mPelladexClient != null) {
            mPelladexClient.setEncryptionPassword(null);
        }

        Thread deletionThread = new Thread(() -> {
            mEncryptionDataDao.delete();
        });
        deletionThread.start();
    }

    public UserInfoDataCache getUserInfoDataCache() {
        return mUserInfoDataCache;
    }

    public UserInfoData getUserInfoData(long userId) {
        return mUserInfoDataCache.get(userId);
    }

    /**
     * Tracing one id: the first call for user 7 inserts a row, a later call with a changed field
     * updates it, and a call with an equal object returns early. Unlike the other store methods,
     * the database write runs on the calling thread.
     */
    public void storeUserInfoData(UserInfoData newUserInfoData) {
        UserInfoData oldUserInfoData = mUserInfoDataCache.get(newUserInfoData.getId());
        if (Objects.equals(oldUserInfoData, newUserInfoData)) {
            return;
        }

        // Update in cache
        mUserInfoDataCache.put(newUserInfoData);

        // Update in database
        if (oldUserInfoData == null) {
            mUserInfoDataDao.insert(newUserInfoData);
        } else {
            mUserInfoDataDao.update(newUserInfoData);
        }
    }

    /**
     * The cache is emptied at once, on the caller's thread, while the table delete runs in the
     * background.
     */
    public void removeUserInfoData() {
        // Remove from cache
        mUserInfoDataCache.clear();

        // Remove from database
        Thread deletionThread = new Thread(() -> {
            mUserInfoDataDao.deleteAll();
        });
        deletionThread.start();
    }

    /**
     * Runs on the caller's thread. Foreign key checks are turned off first so that the tables can
     * be emptied in this order no matter how their rows refer to each other, and they are turned
     * back on at the end.
     */
    public void removeNodeData() {
        Log.d(LOG_TAG, "Starting node data cleanup.");

        SupportSQLiteDatabase database = mDatabase.getOpenHelper().getWritableDatabase();
        enableDatabaseForeignKeyConstraints(database, false);

        Log.d(LOG_TAG, "Removing room data.");
        mRoomDataDao.deleteAll();

        Log.d(LOG_TAG, "Removing node comment data.");
        mNodeCommentDataDao.deleteAll();

        Log.d(LOG_TAG, "Removing node data.");
        mNodeDataDao.deleteAll();

        Log.d(LOG_TAG, "Removing file data.");
        mFileDataDao.deleteAll();

        Log.d(LOG_TAG, "Removing upload data.");
        mUploadDataDao.deleteAll();

        Log.d(LOG_TAG, "Removing download data.");
        mDownloadDataDao.deleteAll();

        Log.d(LOG_TAG, "Removing image download data.");
        mImageDownloadDataDao.deleteAll();

        enableDatabaseForeignKeyConstraints(database, true);
        Log.d(LOG_TAG, "Finished node data cleanup.");
    }

    /**
     * At startup, any upload, download or image download still marked CREATED, STARTED or RUNNING
     * is set to CANCELED, so no record from an earlier process stays active. Finished or already
     * canceled rows are left alone, and image downloads use the download status values.
     */
    private void resetUploadAndDownloads() {
        Thread resetUploadsThread = new Thread(() -> {
            ArrayList<UploadData> uploadDataWithStatus = new ArrayList<>();
            uploadDataWithStatus.addAll(mUploadDataDao.getUploadsByStatus(PelladexConstants.UploadStatus.CREATED));
            uploadDataWithStatus.addAll(mUploadDataDao.getUploadsByStatus(PelladexConstants.UploadStatus.STARTED));
            uploadDataWithStatus.addAll(mUploadDataDao.getUploadsByStatus(PelladexConstants.UploadStatus.RUNNING));

            for (UploadData uploadData : uploadDataWithStatus) {
                mUploadDataDao.updateUploadStatus(uploadData.getId(), PelladexConstants.UploadStatus.CANCELED);
            }

            ArrayList<DownloadData> downloadDataWithStatus = new ArrayList<>();
            downloadDataWithStatus.addAll(mDownloadDataDao.getDownloadsByStatus(PelladexConstants.DownloadStatus.CREATED));
            downloadDataWithStatus.addAll(mDownloadDataDao.getDownloadsByStatus(PelladexConstants.DownloadStatus.STARTED));
            downloadDataWithStatus.addAll(mDownloadDataDao.getDownloadsByStatus(PelladexConstants.DownloadStatus.RUNNING));

            for (DownloadData downloadData : downloadDataWithStatus) {
                mDownloadDataDao.updateDownloadStatus(downloadData.getId(), PelladexConstants.DownloadStatus.CANCELED);
            }

            ArrayList<ImageDownloadData> imageDownloadDataWithStatus = new ArrayList<>();
            imageDownloadDataWithStatus.addAll(mImageDownloadDataDao.getImageDownloadsByStatus(PelladexConstants.DownloadStatus.CREATED));
            imageDownloadDataWithStatus.addAll(mImageDownloadDataDao.getImageDownloadsByStatus(PelladexConstants.DownloadStatus.STARTED));
            imageDownloadDataWithStatus.addAll(mImageDownloadDataDao.getImageDownloadsByStatus(PelladexConstants.DownloadStatus.RUNNING));

            for (ImageDownloadData imageDownloadData : imageDownloadDataWithStatus) {
                mImageDownloadDataDao.updateImageDownloadStatus(imageDownloadData.getId(), PelladexConstants.DownloadStatus.CANCELED);
            }
        });
        resetUploadsThread.start();
    }

    /**
     * Keeps retrying every PelladexConstants.SECOND until the setting is applied, since Android's
     * SQLiteDatabase refuses to change this setting while a transaction is open. An interrupt
     * during the wait ends the loop with the setting left as it was.
     */
    private void enableDatabaseForeignKeyConstraints(SupportSQLiteDatabase database, boolean enabled) {
        boolean isChanged = false;
        while (!isChanged) {
            try {
                database.setForeignKeyConstraintsEnabled(enabled);
                isChanged = true;
            } catch (Exception e) {
                // Retry after a second
                try {
                    Thread.sleep(PelladexConstants.SECOND);
                } catch (InterruptedException ex) {
                    // Give up when interrupted
                    break;
                }
            }
        }
    }

    //
    // Authorization
    //

    public AuthorizationResponse getAuthorizationResponse() {
        return mAuthorizationResponse;
    }

    public void setAuthorizationResponse(AuthorizationResponse authorizationResponse) {
        // Held in memory only, so a process restart loses it.
        mAuthorizationResponse = authorizationResponse;
    }

    //
    // Network connectivity
    //

    public boolean isConnected() {
        // isConnectedOrConnecting also returns true while a network is still coming up, so true
        // here does not mean that requests will already succeed.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public int getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns the ConnectivityManager network type of the active network, or 0 when no network
        // is active.
        return networkInfo != null ? networkInfo.getType() : 0;
    }

    //
    // Permissions
    //

    public boolean hasReadExternalStoragePermission() {
        // ContextCompat performs the runtime permission check on every Android version, so the
        // result reflects the permission state at the moment of the call.
        int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    //
    // Camera upload service
    //

    public void scheduleCameraUploadLoop() {
        // The setting is multiplied by MINUTE (60000L), so 15 becomes 900,000. MINUTE is a long,
        // so the product is a long.
        int interval = mSettings.getCameraUploadInterval();
        // Schedules the loop using the interval stored in settings; rescheduleCameraUploadLoop
        // passes the same value to reschedule after the setting changes.
        CameraUploadLoopService.schedule(this, interval * PelladexConstants.MINUTE);
    }

    public void rescheduleCameraUploadLoop() {
        int interval = mSettings.getCameraUploadInterval();
        CameraUploadLoopService.reschedule(this, interval * PelladexConstants.MINUTE);
    }

    public void startCameraUpload() {
        CameraUploadService.start(this);
    }

    public void restartCameraUpload() {
        CameraUploadService.restart(this);
    }

    public void cancelCameraUpload() {
        CameraUploadService.cancel(this);
    }


    //
    // Helpers
    //

    public String getOAuthClientId() {
        // Reads a resource string and passes it through CryptoUtils.decrypt on every call; the id
        // and secret are never cached in fields.
        String encryptedId = getResources().getString(R.string.oauth_client_id);
        return CryptoUtils.decrypt(encryptedId);
    }

    public String getOAuthClientSecret() {
        String encryptedSecret = getResources().getString(R.string.oauth_client_secret);
        return CryptoUtils.decrypt(encryptedSecret);
    }

    /**
     * Joins the manufacturer and model with one space, so manufacturer "Acme" and model "X1" give
     * "Acme X1".
     */
    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds four pipe-separated fields; with version name V and Android release R the result is
     * "Android|V|Android R|-". All three HTTP configs share this value.
     */
    private static String buildUserAgent() {
        return "Android"
               + "|" + BuildConfig.VERSION_NAME
               + "|Android " + Build.VERSION.RELEASE
               + "|-";
    }


    /**
     * Sets User-Agent with header(), which replaces any value already on the request instead of
     * adding a second one.
     */
    private static class UserAgentInterceptor implements Interceptor {

        private final String mUserAgent;

        public UserAgentInterceptor(String userAgent) {
            mUserAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder()
                                                          .header("User-Agent", mUserAgent)
                                                          .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    //
    // App icons
    //

    public void changeAppIcon(int appIconType) {
        // Puts exactly one of the three launcher aliases in the enabled state; for example, RED
        // disables Default and White and enables Red. An unknown type sets all three back to their
        // manifest state, and DONT_KILL_APP keeps the running process alive during the switch.
        int defaultState;
        int redState;
        int whiteState;

        switch (appIconType) {
            case PelladexConstants.AppIcons.DEFAULT:
                defaultState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                redState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                whiteState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                break;

            case PelladexConstants.AppIcons.RED:
                defaultState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                redState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                whiteState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                break;

            case PelladexConstants.AppIcons.WHITE:
                defaultState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                redState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                whiteState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                break;

            default:
                // Unknown type: fall back to the manifest states
                defaultState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
                redState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
                whiteState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
                break;
        }

        // The alias names are built from this class's Java package, not from getPackageName, so
        // the aliases must live in the same package as this class.
        String packageName = PelladexApplication.class.getPackage().getName();

        getPackageManager().setComponentEnabledSetting(
                new ComponentName(this, packageName + ".StartActivityDefault"),
                defaultState,
                PackageManager.DONT_KILL_APP);

        getPackageManager().setComponentEnabledSetting(
                new ComponentName(this, packageName + ".StartActivityRed"),
                redState,
                PackageManager.DONT_KILL_APP);

        getPackageManager().setComponentEnabledSetting(
                new ComponentName(this, packageName + ".StartActivityWhite"),
                whiteState,
                PackageManager.DONT_KILL_APP);
    }


    //
    // Build related
    //

    private void initLogger() {
    }

    private void initStetho() {
    }

    private void initWebView() {
    }

}
