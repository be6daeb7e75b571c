/*
 * Builds and posts notifications on the "document_provider" channel for upload success and for
 * upload, download or general errors. Each public method chooses title and text resources and
 * passes the file name, and failure notifications append the text resource of the response code.
 * Every notification is posted under the same id, so a new one replaces the previously shown one.
 */
package com.pelladex.client.provider;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;

public class DocumentsProviderNotifier {

    private final Context mContext;

    private final NotificationManager mNotificationManager;

    public DocumentsProviderNotifier(Context context) {
        mContext = context;

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showUploadSuccess(String fileName) {
        notifyInfo(
                R.string.notify_upload_title,
                R.string.notify_upload_text_complete_1,
                fileName
        );
    }

    public void showError(String fileName, PelladexResponseCode code) {
        // A text id of 0 means there is no template, so the body consists of the error text alone.
        notifyFailed(R.string.title_error, 0, fileName, code);
    }

    public void showUploadError(String fileName, PelladexResponseCode code) {
        notifyFailed(
                R.string.notify_upload_title,
                R.string.notify_upload_text_failed_1,
                fileName,
                code
        );
    }

    public void showDownloadError(String fileName, PelladexResponseCode code) {
        notifyFailed(
                R.string.notify_download_title,
                R.string.notify_download_text_failed,
                fileName,
                code
        );
    }

    private void notifyInfo(int titleId, int textId, String fileName) {
        // A zero resource id yields null instead of a string; the text template is formatted with
        // the file name as its argument.
        String title = ((titleId != 0) ? mContext.getString(titleId) : null);

        String text = ((textId != 0) ? String.format(mContext.getString(textId), fileName) : null);

        Notification notification = buildNotification(mContext, title, text, null);

        updateNotification(notification);
    }

    private void notifyFailed(int titleId, int textId, String fileName, PelladexResponseCode code) {
        String title = ((titleId != 0) ? mContext.getString(titleId) : null);

        String text = ((textId != 0) ? String.format(mContext.getString(textId), fileName) : null);

        String errorText = mContext.getString(code.getTextResId());

        Notification notification = buildNotification(mContext, title, text, errorText);

        updateNotification(notification);
    }

    private Notification buildNotification(Context context, String title, String text,
                                           String errorText) {
        // With text and error both present they are joined by a space; with no text the error
        // alone is used, or an empty string when that is also missing; text without an error stays
        // unchanged.
        if (text != null && errorText != null) {
            text += " " + errorText;
        } else {
            if (text == null) {
                text = ((errorText != null) ? errorText : "");
            }
        }

        // BigTextStyle repeats the combined text so that long error messages can be expanded.
        return new NotificationCompat.Builder(context, "document_provider")
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.ic_cloud_white_24dp)
                .build();
    }

    private void updateNotification(Notification notification) {
        // The fixed id makes each notification replace the previous one instead of stacking.
        mNotificationManager.notify(PelladexConstants.NotificationIds.DOCUMENT_PROVIDER, notification);
    }
}
