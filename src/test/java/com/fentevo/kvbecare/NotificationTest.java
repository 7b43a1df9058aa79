/*
 * Feeds a data-only message, with its title and body under "initiatetitle" and "initiatebody", to
 * the messaging service. It checks that the message becomes a notification on CHANNEL_ONE_ID whose
 * tap intent starts SplashScreenActivity.
 */
package com.fentevo.kvbecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fentevo.kvbecare.base.activities.SplashScreenActivity;
import com.fentevo.kvbecare.base.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTestBase {

    @Test
    public void dataMessageBecomesANotificationThatOpensTheSplashScreen() {
        // setupService creates the service through its lifecycle before onMessageReceived is
        // called. The message carries data entries only, with no notification part.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("ecare@fcm.example").addData("initiatetitle", "Salary credited")
                        .addData("initiatebody", "Your salary for November is credited.").build());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the first notification posted; the title and text must come from the data
        // entries.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Salary credited", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your salary for November is credited.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MyFirebaseMessagingService.CHANNEL_ONE_ID, notification.getChannelId());
        // getSavedIntent recovers the intent wrapped by the notification's PendingIntent, so its
        // target class can be checked.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
