package com.pelladex.client.service.branding;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.BrandingData;
import com.pelladex.client.service.BrandingResponseCode;
import com.pelladex.client.service.BrandingResponseParser;
import com.pelladex.client.util.BrandingUtils;
import com.pelladex.client.util.FileUtils;
import com.pelladex.instabrand.Branding;
import com.pelladex.instabrand.InstabrandClient;
import com.pelladex.instabrand.error.InstabrandException;
import com.pelladex.instabrand.error.InstabrandNetIOInterruptedException;

import java.io.File;
import java.io.IOException;

/**
 * Task that downloads up-to-date branding to local file system.
 */
public class BrandingDownloadTask implements Runnable {

    /**
     * Both methods are called on the download thread, not the main thread. Neither is called when
     * the task is cancelled.
     */
    public interface Callback {
        void onTaskFinished();
        void onTaskFailed(BrandingResponseCode brandingResponseCode);
    }

    private static final String LOG_TAG = "BrandingDownloadTask";
    
    private final PelladexApplication mApplication;
    private final Callback mCallback;
    
    private String mServerUrl;
    private InstabrandClient mInstabrandClient;
    
    /**
     * Set at the start of run so that cancelTask interrupts the thread doing the work. It is null
     * until then, so cancelling before run starts has no effect.
     */
    private volatile Thread mThread;

    public BrandingDownloadTask(PelladexApplication application, Callback callback) {
        this.mApplication = application;
        this.mCallback = callback;
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();

        try {
            mServerUrl = mApplication.getServerUrl();
            mInstabrandClient = mApplication.getInstabrandClient();
            
            // Download branding
            download();
            
            mCallback.onTaskFinished();
        } catch (InstabrandNetIOInterruptedException | InterruptedException e) {
            Log.i(LOG_TAG, "Branding download was canceled.");
        } catch (InstabrandException e) {
            Log.e(LOG_TAG, e.getMessage());
            
            BrandingResponseCode brandingResponseCode = BrandingResponseParser.fromInstabrandException(e);
            mCallback.onTaskFailed(brandingResponseCode);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
            
            mCallback.onTaskFailed(BrandingResponseCode.FS_ERROR);
        }
    }

    /**
     * Cancels the running download task (if any).
     */
    public void cancelTask() {
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * Downloads branding to local file system.
     *
     * @throws InstabrandException
     */
    private void download() throws InstabrandException, InterruptedException, IOException {
        BrandingData brandingData = mApplication.getBrandingData();

        if (brandingData != null) {
            if (!mServerUrl.equals(brandingData.getServerUrl())) {
                mApplication.removeBrandingData();
                brandingData = null;
            }
        }

        Log.i(LOG_TAG, "Checking branding version ...");

        // With nothing stored, 0 is compared against the server version.
        long brandingVersion = brandingData != null ? brandingData.getChangedAt() : 0;
        long currentVersion = getBrandingVersion();

        // Only equality is checked, so any differing server version, older or newer, triggers a
        // full download.
        if (brandingVersion == currentVersion) {
            Log.i(LOG_TAG, "Branding wasn't changed.");
            return;
        }

        Log.i(LOG_TAG, "Branding was changed. Downloading current version ...");

        BrandingData currentBrandingData = downloadBranding();
        mApplication.storeBrandingData(currentBrandingData);

        Log.i(LOG_TAG, "Branding was downloaded successfully.");
    }

    /**
     * Retrieves the current version (timestamp) of the branding values from the server.
     *
     * @return The current version (timestamp) of the branding values from the server.
     * @throws InstabrandException
     */
    private long getBrandingVersion() throws InstabrandException {
        return mInstabrandClient.getBrandingVersion();
    }

    /**
     * Downloads current branding values and images from the server.
     *
     * @return The downloaded values and images.
     * @throws InstabrandException
     * @throws InterruptedException
     * @throws IOException
     */
    private BrandingData downloadBranding() throws InstabrandException, InterruptedException, IOException {
        Branding branding = mInstabrandClient.getBranding();
        BrandingData brandingData = createBrandingData(branding);
        brandingData.setServerUrl(mServerUrl);
        
        // Download images to tmp path
        File tmpBackgroundFile = null;
        File tmpLogoFile = null;
        File tmpIngredientLogoFile = null;
        File tmpDrawerHeaderLogoFile = null;
        try {
            tmpBackgroundFile = createTempFile(FILE_START_BG);
            branding.downloadImage(IMG_START_BG, IMG_SIZE_MEDIUM, tmpBackgroundFile);

            tmpLogoFile = createTempFile(FILE_START_LOGO);
            branding.downloadImage(IMG_START_LOGO, IMG_SIZE_MEDIUM, tmpLogoFile);

            tmpIngredientLogoFile = createTempFile(FILE_START_LOGO);
            branding.downloadImage(IMG_START_ING_LOGO, IMG_SIZE_SMALL, tmpIngredientLogoFile);

            tmpDrawerHeaderLogoFile = createTempFile(FILE_DRAWER_HEAD_LOGO);
            branding.downloadImage(IMG_NAV_HEAD_LOGO, IMG_SIZE_SMALL, tmpDrawerHeaderLogoFile);

            // Delete old branding files
            deleteOldFiles();

            try {
                // Copy images to storage path and delete tmp
                copyNewFile(tmpBackgroundFile, FILE_START_BG);
                brandingData.setStartBackground(FILE_START_BG);
                deleteTmpFile(tmpBackgroundFile);

                copyNewFile(tmpLogoFile, FILE_START_LOGO);
                brandingData.setStartLogo(FILE_START_LOGO);
                deleteTmpFile(tmpLogoFile);

                copyNewFile(tmpIngredientLogoFile, FILE_START_ING_LOGO);
                brandingData.setStartIngredientLogo(FILE_START_ING_LOGO);
                deleteTmpFile(tmpIngredientLogoFile);

                copyNewFile(tmpDrawerHeaderLogoFile, FILE_DRAWER_HEAD_LOGO);
                brandingData.setDrawerHeaderLogo(FILE_DRAWER_HEAD_LOGO);
                deleteTmpFile(tmpDrawerHeaderLogoFile);
            } catch (IOException e) {
                // The old files are gone, so the stored branding data must not refer to them
                mApplication.removeBrandingData();
                throw e;
            }
        } finally {
            if (tmpBackgroundFile != null && tmpBackgroundFile.exists()) {
                deleteTmpFile(tmpBackgroundFile);
            }
            if (tmpLogoFile != null && tmpLogoFile.exists()) {
                deleteTmpFile(tmpLogoFile);
            }
            if (tmpIngredientLogoFile != null && tmpIngredientLogoFile.exists()) {
                deleteTmpFile(tmpIngredientLogoFile);
            }
            if (tmpDrawerHeaderLogoFile != null && tmpDrawerHeaderLogoFile.exists()) {
                deleteTmpFile(tmpDrawerHeaderLogoFile);
            }
        }

        // This is reached only if every copy succeeded. download() stores the data only after this
        // method returns, so a copy error stores nothing.
        brandingData.setDownloadedAt(System.currentTimeMillis());
        
        return brandingData;
    }

    /**
     * Creates a data object for branding values.
     *
     * @param branding The current branding values.
     * @return The created data object.
     * @throws InstabrandException
     */
    private BrandingData createBrandingData(Branding branding) throws InstabrandException {
        BrandingData brandingData = new BrandingData();
        // changedAt holds the server's version, which the next run compares with
        // getBrandingVersion.
        brandingData.setChangedAt(branding.getVersion());
        brandingData.setProductName(branding.getProductName());
        brandingData.setPrimaryColor(BrandingUtils.getHexColor(branding.getColor(COLOR_PRIMARY, COLOR_TYPE_NORMAL)));
        brandingData.setPrimaryDarkColor(BrandingUtils.getHexColor(branding.getColor(COLOR_PRIMARY, COLOR_TYPE_DARK)));
        brandingData.setAccentColor(BrandingUtils.getHexColor(branding.getColor(COLOR_ACCENT, COLOR_TYPE_NORMAL)));
        brandingData.setColorizeUiBars(branding.getColorizeHeader());
        brandingData.setImprintUrl(branding.getImprintUrl());
        brandingData.setPrivacyUrl(branding.getPrivacyUrl());
        brandingData.setSupportUrl(branding.getSupportUrl());

        return brandingData;
    }

    /**
     * Creates a tmp file on local file system.
     * <p>
     * NOTE: The tmp file should be deleted after usage to prevent space evade.
     *
     * @param name The file name.
     * @return The created temp file.
     * @throws IOException
     */
    private File createTempFile(String name) throws IOException {
        Log.d(LOG_TAG, String.format("Creating temp file '%s' ...", name));

        File cacheDirPath = mApplication.getCacheDir();
        File tmpFile;

        try {
            // File.createTempFile needs a prefix of at least three characters, and a null suffix
            // gives ".tmp". For example, "start_background" becomes start_background plus random
            // digits plus ".tmp" in the cache dir.
            tmpFile = File.createTempFile(name, null, cacheDirPath);
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("Creating branding file '%s' "
                    + "failed!", name), e);
            throw e;
        }

        return tmpFile;
    }
    
    /**
     * Deletes all current local branding image files from storage path.
     */
    private void deleteOldFiles() {
        Log.d(LOG_TAG, "Deleting old branding files ...");

        File filesDirPath = mApplication.getFilesDir();
        // This must match the path built in copyNewFile: filesDir plus "/branding".
        String brandingDirPath = filesDirPath.getAbsolutePath() + "/branding";
        File brandingDir = new File(brandingDirPath);

        // listFiles returns null when the directory is missing or is not a directory.
        File[] storedBrandingFiles = brandingDir.listFiles();
        // Directory may not exist yet
        if (storedBrandingFiles == null) {
            return;
        }
        for (File storedBrandingFile : storedBrandingFiles) {
            // Delete found file
            storedBrandingFile.delete();
        }
    }
    
    /**
     * Copies a new local branding image file to storage path.
     *
     * @param srcFile      The path of the src file.
     * @param dstFileName  The file name of the dst file.
     */
    private void copyNewFile(File srcFile, String dstFileName) throws IOException {
        Log.d(LOG_TAG, String.format("Copying branding file '%s' ...", dstFileName));

        File filesDirPath = mApplication.getFilesDir();
        String brandingDirPath = filesDirPath.getAbsolutePath() + "/branding";
        File brandingDir = new File(brandingDirPath);
        // The fixed file name means each download writes the same paths. BrandingData records only
        // the bare file name, not the full path.
        File dstFile = new File(brandingDir, dstFileName);
        
        try {
            FileUtils.copy(srcFile, dstFile);
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("Copying branding file '%s' failed!", dstFileName), e);
            throw e;
        }
    }

    /**
     * Deletes temp file.
     *
     * @param tmpFile The file to delete.
     */
    private void deleteTmpFile(File tmpFile) {
        Log.d(LOG_TAG, String.format("Deleting tmp branding file '%s' ...", tmpFile.getName()));

        // The delete result is ignored, so a temp file that cannot be deleted stays in the cache
        // dir.
        tmpFile.delete();
    }

    private static final String COLOR_PRIMARY = "mainColor";
    private static final String COLOR_ACCENT = "additionalColor";

    private static final String COLOR_TYPE_NORMAL = "normal";
    private static final String COLOR_TYPE_DARK = "dark";

    private static final String IMG_START_BG = "appSplashImage";
    private static final String IMG_START_LOGO = "appLogo";
    private static final String IMG_START_ING_LOGO = "ingredientLogo";
    private static final String IMG_NAV_HEAD_LOGO = "squaredLogo";

    private static final String IMG_SIZE_MEDIUM = "medium";
    private static final String IMG_SIZE_SMALL = "small";

    private static final String FILE_START_BG = "start_background";
    private static final String FILE_START_LOGO = "start_logo";
    private static final String FILE_START_ING_LOGO = "start_ingredient_logo";
    private static final String FILE_DRAWER_HEAD_LOGO = "drawer_header_logo";
}
