/*
 * Builds and posts upload status notifications on the "uploads" channel, all under one
 * notification id, so each call replaces the one shown before. getUploadNotification only builds a
 * "preparing" notice and returns it without posting. notifyStarted, notifyProgress,
 * notifyFinished, notifyCanceled and notifyFailed each build a start, progress or end notification
 * and post it through updateNotification. Progress notifications can carry a cancel action that
 * sends ACTION_CANCEL and the batch id to UploadService. End notifications are not ongoing and can
 * append an error text.
 */
package com.pelladex.client.service.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;

public class UploadNotifier {

    private static final String LOG_TAG = UploadNotifier.class.getSimpleName();

    /**
     * Shared by every notification this class posts, which is why a new state overwrites the
     * previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID_UPLOAD = PelladexConstants.NotificationIds.UPLOAD;

    private final PelladexApplication mApplication;


    // Life Cycle

    public UploadNotifier(PelladexApplication application) {
        mApplication = application;
    }


    // Notifications

    public Notification getUploadNotification() {
        String title = mApplication.getString(R.string.notify_upload_title);
        String message = mApplication.getString(R.string.notify_upload_text_prepare);

        return buildStartNotification(title, message);
    }

    /**
     * Shows 0 of 100 with batch id 0 and no cancel action, since no batch is known yet at this
     * point.
     */
    public void notifyStarted(String fileName) {
        String title = mApplication.getString(R.string.notify_upload_title);
        String message = String.format(mApplication.getString(R.string.notify_upload_text_progress), fileName);

        Notification notification = buildProgressNotification(0, title, message, 0, 100, false);

        updateNotification(notification);
    }

    public void notifyProgress(int uploadBatchId, String fileName, long bytesWritten, long bytesTotal) {
        String title = mApplication.getString(R.string.notify_upload_title);
        String message = String.format(mApplication.getString(R.string.notify_upload_text_progress), fileName);
        // Converts bytes to a whole percent. Example: 512 of 2048 bytes gives 51200 / 2048 = 25. A
        // total of 0 or less shows 0, which avoids dividing by zero.
        int progress = bytesTotal > 0 ? (int) (bytesWritten * 100 / bytesTotal) : 0;

        Notification notification = buildProgressNotification(uploadBatchId, title, message, progress, 100, true);

        updateNotification(notification);
    }

    public void notifyFinished(int uploadNumber, int uploadTotal, String fileName) {
        String title = mApplication.getString(R.string.notify_upload_title);
        String message;
        // With at most one upload in the batch, the message names the file. Otherwise a generic
        // message without the name is used.
        if (uploadTotal <= 1) {
            message = String.format(mApplication.getString(R.string.notify_upload_text_complete_1), fileName);
        } else {
            message = mApplication.getString(R.string.notify_upload_text_complete_2);
        }

        Notification notification = buildEndNotification(title, message, null);

        updateNotification(notification);
    }

    public void notifyCanceled(int uploadNumber, int uploadTotal, String fileName) {
        String title = mApplication.getString(R.string.notify_upload_title);
        String message;
        if (uploadTotal <= 1) {
            message = String.format(mApplication.getString(R.string.notify_upload_text_canceled_1), fileName);
        } else {
            message = mApplication.getString(R.string.notify_upload_text_canceled_2);
        }

        Notification notification = buildEndNotification(title, message, null);

        updateNotification(notification);
    }

    public void notifyFailed(String localNodePath, PelladexResponseCode errorCode) {
        String title = mApplication.getString(R.string.notify_upload_title);
        // A null path selects the generic failure text. CameraUploadService passes null when
        // storage permission is missing.
        String message = localNodePath != null
                ? String.format(mApplication.getString(R.string.notify_upload_text_failed_1), localNodePath)
                : mApplication.getString(R.string.notify_upload_text_failed_2);
        // The error code supplies its own string resource, which buildEndNotification appends
        // after the message.
        String errorMessage = mApplication.getString(errorCode.getTextResId());

        Notification notification = buildEndNotification(title, message, errorMessage);

        updateNotification(notification);
    }


    // Build

    private Notification buildStartNotification(String title, String message) {
        Notification notification;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, "uploads")
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_upload_white_24dp);

        // Below Android O the priority is set on the notification itself. From O on, the "uploads"
        // channel decides it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        notification = builder.build();

        return notification;
    }

    private Notification buildProgressNotification(int uploadBatchId, String title, String message,
                                                   int progress, int progressMax,
                                                   boolean includeCancelAction) {
        Notification notification;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, "uploads")
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setProgress(progressMax, progress, false)
                .setSmallIcon(R.drawable.ic_upload_white_24dp);

        if (includeCancelAction) {
            String cancelLabel = mApplication.getString(R.string.notify_upload_action_cancel);
            Intent cancelIntent = new Intent(mApplication, UploadService.class);
            cancelIntent.setAction(UploadService.ACTION_CANCEL);
            cancelIntent.putExtra("UPLOAD_BATCH_ID", uploadBatchId);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent with the
            // latest batch id, and FLAG_ONE_SHOT lets the action fire only once.
            int cancelFlags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 and the same intent target make every progress notification reuse one
            // pending intent, so only the newest batch id is kept.
            PendingIntent cancelPendingIntent = PendingIntent.getService(mApplication, 0, cancelIntent, cancelFlags);
            builder.addAction(
                    R.drawable.ic_cancel_black_24dp,
                    cancelLabel,
                    cancelPendingIntent);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        notification = builder.build();

        return notification;
    }

    private Notification buildEndNotification(String title, String message, String errorMessage) {
        Notification notification;

        String bigMessage = message;
        if (errorMessage != null) {
            // Example: the message "Upload failed." with the error "No connection." becomes
            // "Upload failed. No connection.".
            bigMessage += " " + errorMessage;
        }

        // Unlike the start and progress builders, this one is not ongoing, so the user can dismiss
        // the final state.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, "uploads")
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentTitle(title)
                .setContentText(bigMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigMessage))
                .setSmallIcon(R.drawable.ic_upload_white_24dp);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        notification = builder.build();

        return notification;
    }

    private void updateNotification(Notification notification) {
        NotificationManager notificationManager = (NotificationManager) mApplication
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same id updates the visible notification in place.
        notificationManager.notify(
                getNotificationId(),
                notification
        );
    }


    // Getters

    public static int getNotificationId() {
        // Public so that other code can refer to the same id as this notifier, for example to
        // update or remove its notification.
        return NOTIFICATION_ID_UPLOAD;
    }
}
