package com.talmetro.ukraineborderscameras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A push notice (README): Firebase can't run here, so this does its part: it creates FCMService and hands it one
 * RemoteMessage with a notification, as FCM sends it, then prints the notification that was posted.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void push() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Шегині [UA] - Медика [PL]");
        message.putString("gcm.n.body", "Черга на кордоні зменшилась");
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notice : shadowOf(manager).getAllNotifications()) {
            System.out.println("channel: " + notice.getChannelId() + "\ntitle: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\ntext: " + notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                    + "\nopens: " + shadowOf(notice.contentIntent).getSavedIntent().getComponent().getShortClassName());
        }
    }
}
