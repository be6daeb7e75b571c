package com.pelladex.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for logging app details and writing log file
 * to external storage.
 */
public class PelladexLogger {
    /**
     * Writes the device log to a file in app-specific external storage.
     */
    private final Context mContext;

    public PelladexLogger(Context context) {
        this.mContext = context;
    }

    public void startLogging() {
        try {
            // Log file in app-specific external storage
            File fileDir = mContext.getExternalFilesDir(null);

            // Null when external storage is unavailable, in which case no log file is written.
            if (fileDir == null) {
                return;
            }

            fileDir.mkdirs();
            // The name has minute resolution, so two starts within one minute share a file. Logcat
            // below rotates it at 10000 KB and keeps up to 50 files.
            File logFile = new File(fileDir, "pelladex_log_" + getDate() + ".log");

            updateMediaContentProvider(logFile);

            // Start a logcat process writing into the log file
            Runtime.getRuntime().exec("logcat -f " + logFile.getAbsolutePath() + " -r 10000 -n 50 -v time");

        } catch (IOException e) {
            // Only exec throws here. On failure the app runs without a log file.
            e.printStackTrace();
        }
    }

    public void logDetails() {
        // Log app version and Android version + device information
        String logMessage = "\n######"
                + "\nAppVersion: " + BuildConfig.VERSION_NAME
                + "\nCodeVersion: " + BuildConfig.VERSION_CODE
                + "\nBuildFlavour: " + BuildConfig.FLAVOR
                + "\nAndroidVersion: " + android.os.Build.VERSION.SDK_INT
                + "\nManufacturer: " + Build.MANUFACTURER
                + "\nModel: " + Build.MODEL
                + "\n######\n";

        Log.i("AppStart", logMessage);
    }

    private String getDate() {
        long dateTaken = System.currentTimeMillis();
        // Uses the default locale, so digits follow the device's number format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_HH-mm", Locale.getDefault());
        return formatter.format(new Date(dateTaken));
    }

    // Notify the media scanner about the log file
    private void updateMediaContentProvider(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        intent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(intent);
    }
}
