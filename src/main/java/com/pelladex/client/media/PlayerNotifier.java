/*
 * Posts and cancels one custom-view notification under the AUDIO_PLAYER id, so each show call
 * replaces the last. showNotification shows a pause or play button; showDownloadNotification shows
 * a spinner and a "Loading:" title. The previous, next and pause or play buttons send
 * PendingIntents to PlayerService actions, while the icon and title open AudioPlayerActivity.
 */
package com.pelladex.client.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;

public class PlayerNotifier {

    private Context mContext;
    private NotificationManager mNotificationManager;

    public PlayerNotifier(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    public void showNotification(boolean isPlaying, String fileName) {
        RemoteViews view = new RemoteViews(mContext.getPackageName(),R.layout.notification_view);
        view.setViewVisibility(R.id.spinner,View.GONE);
        view.setViewVisibility(R.id.icon_pause_resume,View.VISIBLE);
        view.setOnClickPendingIntent(R.id.icon_type,createActivityIntent());
        view.setTextViewText(R.id.view_name,fileName);
        view.setOnClickPendingIntent(R.id.view_name,createActivityIntent());
        view.setOnClickPendingIntent(R.id.icon_previous,createPreviousIntent());
        view.setImageViewResource(R.id.icon_pause_resume,isPlaying ? R.drawable.ic_pause_black_24dp:R.drawable.ic_play_arrow_black_24dp);
        // Button image and action follow isPlaying together: playing shows the pause icon and
        // sends ACTION_PAUSE, otherwise the play icon and ACTION_RESUME.
        view.setOnClickPendingIntent(R.id.icon_pause_resume,isPlaying ? createPauseIntent() : createResumeIntent());
        view.setOnClickPendingIntent(R.id.icon_next,createNextIntent());
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setAutoCancel(false)
                .setOngoing(isPlaying)
                .setOnlyAlertOnce(true)
                .build();
        // The custom layout replaces the builder's default content.
        notification.contentView = view;
        mNotificationManager.notify(PelladexConstants.NotificationIds.AUDIO_PLAYER,notification);
    }

    public void showDownloadNotification(String fileName) {
        RemoteViews view = new RemoteViews(mContext.getPackageName(),R.layout.notification_view);
        // INVISIBLE keeps the button's space so the spinner takes its place without shifting the
        // row.
        view.setViewVisibility(R.id.icon_pause_resume,View.INVISIBLE);
        view.setViewVisibility(R.id.spinner,View.VISIBLE);
        view.setOnClickPendingIntent(R.id.icon_type,createActivityIntent());
        view.setTextViewText(R.id.view_name,"Loading: "+fileName);
        view.setOnClickPendingIntent(R.id.view_name,createActivityIntent());
        view.setOnClickPendingIntent(R.id.icon_previous,createPreviousIntent());
        view.setOnClickPendingIntent(R.id.icon_next,createNextIntent());
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setAutoCancel(false)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .build();
        notification.contentView = view;
        mNotificationManager.notify(PelladexConstants.NotificationIds.AUDIO_PLAYER,notification);
    }

    public void hideNotification() {
        mNotificationManager.cancel(PelladexConstants.NotificationIds.AUDIO_PLAYER);
    }

    private PendingIntent createActivityIntent() {
        Intent notificationIntent = new Intent(mContext,AudioPlayerActivity.class);
        return PendingIntent.getActivity(mContext,0,notificationIntent,0);
    }

    private PendingIntent createPreviousIntent() {
        Intent intent = new Intent(mContext,PlayerService.class);
        intent.setAction(PlayerService.ACTION_PREVIOUS);
        // Each service intent has its own action and its own request code, from 1 to 4.
        return PendingIntent.getService(mContext,1,intent,0);
    }

    private PendingIntent createPauseIntent() {
        Intent intent = new Intent(mContext,PlayerService.class);
        intent.setAction(PlayerService.ACTION_PAUSE);
        return PendingIntent.getService(mContext,2,intent,0);
    }

    private PendingIntent createResumeIntent() {
        Intent intent = new Intent(mContext,PlayerService.class);
        intent.setAction(PlayerService.ACTION_RESUME);
        return PendingIntent.getService(mContext,3,intent,0);
    }

    private PendingIntent createNextIntent() {
        Intent intent = new Intent(mContext,PlayerService.class);
        intent.setAction(PlayerService.ACTION_NEXT);
        return PendingIntent.getService(mContext,4,intent,0);
    }


}
