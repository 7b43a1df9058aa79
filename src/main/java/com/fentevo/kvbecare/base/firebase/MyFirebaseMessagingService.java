/*
 * Receives Firebase data messages and turns each one into a system notification whose tap
 * relaunches the app from SplashScreenActivity as a fresh task. onMessageReceived pulls a title
 * and body from the data payload and hands them to sendNotification. That method takes a new id
 * from the per-instance counter and builds a one-shot PendingIntent. It then posts through the
 * platform builder on Android 8.0 and later, or through NotificationCompat below it.
 */
package com.fentevo.kvbecare.base.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.activities.SplashScreenActivity;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String CHANNEL_ONE_NAME = "Channel One";
    public static final String CHANNEL_ONE_ID = "com.fentevo.kvbecare.ONE";
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Seeded from the current time in seconds and reduced modulo Integer.MAX_VALUE so it fits an
     * int; for example, 3,000,000,000 seconds gives 852,516,353.
     */
    int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
    private NotificationManager notifManager;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage != null) {
            try {
                // From data
                Map<String, String> data = remoteMessage.getData();
                // Keys missing from the payload yield null from the map, and any exception here is
                // printed and the message is dropped.
                sendNotification(data.get("initiatetitle"), data.get("initiatebody"), data.get("initiateActivity"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(final String title, final String body, final String activityName) {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
        boolean isUserLoggedIn = sharedPreferenceManager.getSharedPreferenceExistence();
        // Each message gets its own id, so it does not replace the one shown before.
        notificationId++;

        Intent intent = new Intent(this, SplashScreenActivity.class);
        // The unique action plus the id as request code keep each PendingIntent distinct, so an
        // earlier notification's intent is not reused; FLAG_ONE_SHOT lets it fire only once.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK together with NEW_TASK wipes any existing task of the app before the splash
        // screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every message, but Android keeps an existing channel with
            // this id, so the importance and light settings here only apply the first time. On
            // these versions the channel, rather than setSound, decides the sound.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(notificationChannel);

            Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSound(soundUri)
                    .setContentTitle(title)
                    .setTicker(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } else {
            // Below Android 8.0 the builder's own sound applies, and BigTextStyle lets a long body
            // expand instead of being cut to one line.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSound(soundUri)
                    .setContentTitle(title)
                    .setTicker(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(body);
            notificationBuilder.setStyle(bigTextStyle);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * Lazily fetches and caches the manager; only channel creation uses it, while posting fetches
     * its own.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }
}
