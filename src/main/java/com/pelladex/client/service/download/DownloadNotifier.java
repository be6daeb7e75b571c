/*
 * Builds the download notifications on the channel named downloads and posts each one under a
 * single fixed id, so every new state replaces the previous one. A download moves from a preparing
 * notification, through started and progress notifications that are both ongoing, to a finished,
 * canceled or failed notification the user can dismiss. Only progress notifications carry a cancel
 * button, which sends ACTION_CANCEL with the node id to DownloadService. Before Android O a
 * default priority is set, since channels do not exist there.
 */
package com.pelladex.client.service.download;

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

public class DownloadNotifier {

    /**
     * Used for every notification posted here, and exposed through getNotificationId so that other
     * code can refer to the same entry.
     */
    private static final int NOTIFICATION_ID = PelladexConstants.NotificationIds.DOWNLOAD;
    private static final String LOG_TAG = "DownloadNotifier";

    private final PelladexApplication mApplication;


    public DownloadNotifier(PelladexApplication application) {
        mApplication = application;
    }


    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    /**
     * Returns the preparing notification without posting it, leaving display to the caller.
     */
    public Notification getDownloadNotification() {
        return buildStartNotification(
                mApplication.getString(R.string.notify_download_title),
                mApplication.getString(R.string.notify_download_text_prepare));
    }

    public void notifyStarted(String filename) {
        // Shows 0 of 100 with no cancel action, so the node id 0 passed here never reaches an
        // intent.
        Notification notification = buildProgressNotification(
                0,
                mApplication.getString(R.string.notify_download_title),
                String.format(mApplication.getString(R.string.notify_download_text_progress),
                        filename),
                0, 100, false);

        updateNotification(notification);
    }

    public void notifyProgress(long nodeId, String filename, long currentProgress,
                               long totalProgress) {
        // Progress is scaled to a percent in long arithmetic before the int cast. For example, 512
        // of 2048 gives 51200 / 2048 = 25. totalProgress must not be zero, or the division throws
        // ArithmeticException.
        Notification notification = buildProgressNotification(
                nodeId,
                mApplication.getString(R.string.notify_download_title),
                String.format(mApplication.getString(R.string.notify_download_text_progress),
                        filename),
                (int) (currentProgress * 100 / totalProgress), 100, true);

        updateNotification(notification);
    }

    public void notifyFinished(String filename) {
        Notification notification =
                buildEndNotification(
                        mApplication.getString(R.string.notify_download_title),
                        String.format(mApplication.getString(R.string.notify_download_text_complete),
                                filename),
                        null);

        updateNotification(notification);
    }

    public void notifyCanceled(String filename) {
        Notification notification =
                buildEndNotification(
                        mApplication.getString(R.string.notify_download_title),
                        String.format(mApplication.getString(R.string.notify_download_text_canceled),
                                filename),
                        null);

        updateNotification(notification);
    }

    /**
     * The response code's text is appended to the failure message by buildEndNotification.
     */
    public void notifyFailed(String filename, PelladexResponseCode response) {
        Notification notification =
                buildEndNotification(
                        mApplication.getString(R.string.notify_download_title),
                        String.format(mApplication.getString(R.string.notify_download_text_failed),
                                filename),
                        mApplication.getString(response.getTextResId()));

        updateNotification(notification);
    }

    private Notification buildStartNotification(String title, String text) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mApplication, "downloads")
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setOngoing(true)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setSmallIcon(R.drawable.ic_download_white_24dp);

        // Before O there are no channels, so the priority set here controls importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        return builder.build();
    }

    private Notification buildProgressNotification(long nodeId, String title, String text,
                                                   int currentProgress, int totalProgress,
                                                   boolean isCancelable) {
        // The false passed to setProgress gives a determinate bar of currentProgress out of
        // totalProgress.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mApplication, "downloads")
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setOngoing(true)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setProgress(totalProgress, currentProgress, false)
                        .setSmallIcon(R.drawable.ic_download_white_24dp);

        if (isCancelable) {
            String actionLabel =
                    mApplication.getString(R.string.notify_download_action_cancel);

            // Add cancel button
            Intent intent = new Intent(mApplication, DownloadService.class);
            intent.setAction(DownloadService.ACTION_CANCEL);
            // The cancel intent carries the node id under NODE_ID so DownloadService can tell
            // which download to stop.
            intent.putExtra("NODE_ID", nodeId);
            // Request code 0 and the same action make every cancel intent resolve to one
            // PendingIntent. FLAG_UPDATE_CURRENT swaps in the newest node id, and FLAG_ONE_SHOT
            // allows it to be sent only once.
            PendingIntent pendingIntent = PendingIntent.getService(mApplication, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            builder.addAction(R.drawable.ic_cancel_black_24dp, actionLabel, pendingIntent);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        return builder.build();
    }

    private Notification buildEndNotification(String title, String text, String statusText) {
        // When statusText is present it is joined to text with a single space, for example a
        // failure message followed by the response description.
        if (statusText != null) {
            text = text + " " + statusText;
        }

        // Unlike the start and progress builders, this one is not set ongoing, so the finished
        // notification can be swiped away.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mApplication, "downloads")
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setSmallIcon(R.drawable.ic_download_white_24dp);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        return builder.build();
    }

    private void updateNotification(Notification notification) {
        NotificationManager notificationManager =
                ((NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE));

        // Posting with the shared id replaces whatever download notification is currently shown.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
