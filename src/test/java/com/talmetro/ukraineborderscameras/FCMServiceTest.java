/*
 * Hands FCMService RemoteMessage bundles directly and reads back what the NotificationManager
 * shadow recorded. The gcm.n.* keys are the form in which FCM carries a notification part. A
 * bundle without them has only data.
 */
package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    private static List<Notification> deliver(Bundle message) {
        // setupService runs the service's create step, so whatever onCreate prepares exists before
        // the message arrives.
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(message));
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationMessagePostsANoticeThatOpensTheApp() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Шегині");
        message.putString("gcm.n.body", "Черга зменшилась");

        List<Notification> posted = deliver(message);
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("Шегині", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The body is read from EXTRA_BIG_TEXT, which the big-text style fills.
        assertEquals("Черга зменшилась", notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("UA Border Cameras", notice.getChannelId());
        // The intent saved behind contentIntent must target FullscreenActivity, so tapping the
        // notice opens the app.
        assertEquals(FullscreenActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutNotificationPostsNone() {
        Bundle message = new Bundle();
        message.putString("queue", "12");

        // A data-only bundle, such as a queue figure, must post no notice at all.
        assertTrue(deliver(message).isEmpty());
    }
}
