/*
 * Shows a single camera upload notification and reacts to the Retry and Disable buttons on it.
 * Each notify method builds its notification through buildNotification and posts it under one
 * fixed id, so each call replaces the one before and notifyCanceled removes it. The object
 * registers itself in its constructor as the receiver for its own two button events. A tapped
 * button sends a broadcast back to onReceive, which either restarts the camera upload through the
 * application or turns camera upload off in the settings.
 */
package com.pelladex.client.service.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;

public class CameraUploadNotifier extends BroadcastReceiver {

    private static final String LOG_TAG = CameraUploadNotifier.class.getSimpleName();

    private final PelladexApplication mApplication;

    /**
     * These are the actions of the broadcasts the notification's buttons send, and the receiver is
     * registered for exactly these two.
     */
    private static final String EVENT_UPLOAD_RETRY = "com.pelladex.event.CAMERA_UPLOAD_RETRY";
    private static final String EVENT_UPLOAD_DISABLE = "com.pelladex.event.CAMERA_UPLOAD_DISABLE";

    public CameraUploadNotifier(PelladexApplication application) {
        mApplication = application;
        init();
    }

    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_UPLOAD_RETRY);
        filter.addAction(EVENT_UPLOAD_DISABLE);
        // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps other apps from delivering these
        // events. Earlier versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplication.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mApplication.registerReceiver(this, filter);
        }
    }

    public void notifyStarted() {

        // Build notification
        String title = mApplication.getString(R.string.notify_c_upload_title);
        String text = mApplication.getString(R.string.notify_c_upload_text_started);
        // Progress 0 of 100, with no info and not cancelable, gives an empty bar and no buttons.
        Notification notification = buildNotification(title, text,  null, 0, 100, false);

        // Notify
        updateNotification(notification);
    }

    public void notifyProgress(String filename, long bytesRead, long bytesTotal) {

        // Build notification
        String title = mApplication.getString(R.string.notify_c_upload_title);
        String text = String.format(mApplication.getString(R.string.notify_c_upload_text_progress),
                filename);
        // Percentage computed in long to avoid overflow on large files
        int progress = bytesTotal > 0 ? (int) (bytesRead * 100 / bytesTotal) : 0;
        // Only this state is cancelable, so the Disable button appears only while a file is
        // uploading.
        Notification notification = buildNotification(title, text, null, progress,  100, true);

        // Notify
        updateNotification(notification);
    }

    public void notifyFinished() {

        // Build notification
        String title = mApplication.getString(R.string.notify_c_upload_title);
        String text = mApplication.getString(R.string.notify_c_upload_text_complete);
        // A maximum of 0 removes the progress bar, leaving only the completion text.
        Notification notification = buildNotification(title, text,  null, 0, 0, false);

        // Notify
        updateNotification(notification);
    }

    public void notifyCanceled() {
        removeNotification();
    }

    public void notifyFailed(String filename, PelladexResponseCode errorCode) {

        // Build notification
        String title = mApplication.getString(R.string.notify_c_upload_title);
        String text;
        // Without a file name, a generic failure text without a placeholder is used.
        if (filename != null){
            text = String.format(mApplication.getString(R.string.notify_c_upload_text_failed_1),
                    filename);
        }
        else {
            text = mApplication.getString(R.string.notify_c_upload_text_failed_2);
        }
        // Passing the error text as info makes buildNotification append it to the message and add
        // the Retry button. errorCode must not be null.
        String addText = mApplication.getString(errorCode.getTextResId());
        Notification notification = buildNotification(title, text, addText, 0, 0, false);

        // Notify
        updateNotification(notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        switch (action) {
            case EVENT_UPLOAD_RETRY:
                retryUpload();
                break;

            case EVENT_UPLOAD_DISABLE:
                disableUpload();
                break;
        }
    }

    private void disableUpload() {
        // Only the setting changes here; nothing running is stopped by this method.
        mApplication.getSettings().setCameraUploadEnabled(false);
    }

    private void retryUpload() {
        mApplication.startCameraUpload();
    }

    private Notification buildNotification(String title, String text,
                                              String info, int progress, int maxSteps, boolean isCancelable)
    {
        // Add error code - if available
        if (info !=null) {
            // The info is appended before the text is set, so it appears in both the collapsed and
            // the expanded text.
            text += " " + info;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication,
                "camera_uploads")
                                            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                                            .setContentTitle(title)
                                            .setContentText(text)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                                            .setProgress(maxSteps, progress, false)
                                            .setSmallIcon(R.drawable.ic_photo_white_24dp);

        // info is non-null only from notifyFailed, so Retry appears only on failure notifications.
        if (info != null) {
            // Add Retry action
            String retryCaption = mApplication.getString(R.string.notify_c_upload_action_retry);
            Intent retryIntent = new Intent(EVENT_UPLOAD_RETRY);
            // Both PendingIntents use request code 0, but their intents differ in action, so they
            // stay separate. FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_ONE_SHOT lets
            // each be fired only once.
            PendingIntent pendingRetryIntent = PendingIntent.getBroadcast(mApplication,
                    0, retryIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_retry_black_24dp, retryCaption, pendingRetryIntent);
        }
        if (isCancelable == true) {
            // Add Disable action
            String cancelCaption = mApplication.getString(R.string.notify_c_upload_action_disable);
            Intent cancelIntent = new Intent(EVENT_UPLOAD_DISABLE);
            PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(mApplication,
                    0, cancelIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_stop_black_24dp, cancelCaption, pendingCancelIntent);
        }

        // Adjust priority only for OS lower than Oreo 8 because newer
        // versions use notification channels instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_LOW);
        }
        return builder.build();
    }

    private void updateNotification(Notification notification)
    {
        NotificationManager manager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notify method uses the same id, so a new state replaces the old one instead of
        // stacking.
        manager.notify(PelladexConstants.NotificationIds.CAMERA_UPLOAD, notification);
    }

    private void removeNotification()
    {
        NotificationManager manager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(PelladexConstants.NotificationIds.CAMERA_UPLOAD);
    }
}
