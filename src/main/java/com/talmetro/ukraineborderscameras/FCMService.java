/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a local
 * notification that opens FullscreenActivity when tapped. onMessageReceived passes the payload's
 * title and body to showNotification. showNotification creates the channel on API 26 and later,
 * builds an expandable big-text notification with the default sound, and posts it under one fixed
 * id.
 */
package com.talmetro.ukraineborderscameras;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {
    private void showNotification(String title, String message) {
        String appName = getString(R.string.app_name);
        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "UA Border Cameras");
        String channelId = "UA Border Cameras";
        // Notification channels exist only from API 26, so older versions skip creating one and
        // the channel id set below has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
        }

        nb.setChannelId(channelId);
        nb.setSmallIcon(R.mipmap.ic_launcher);
        nb.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon));
        nb.setContentTitle(title);
        nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // No separate content text is set, so the body appears only through this expandable
        // big-text style.
        nb.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message));

        Intent intent = new Intent(getApplicationContext(), FullscreenActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
        // refreshes it rather than adding new ones.
        PendingIntent pendingIntent = PendingIntent.getActivities(getApplicationContext(), 0, new Intent[]{intent},
                PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(pendingIntent);

        nb.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Because this id is constant, each new message replaces the notification already shown
        // instead of stacking another.
        nm.notify(52525295, nb.build());

    }

    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // When getNotification() returns null, the message produces no notification.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }
}
