/*
 * Receives Firebase Cloud Messaging callbacks and turns them into system notifications. A new
 * registration token is saved through AppPreferenceHandler.setDeviceId, so other code reads it
 * back with getDeviceId. For an incoming message, onMessageReceived takes the body, title, userId
 * and view fields from the data payload and passes them to sendNotificationMessage. That method
 * posts a notification whose tap reopens MainActivity with view and userId as extras.
 * sendNotification is a separate entry point that opens an activity chosen by class name.
 */
package com.norvetia.android.edumarshal.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.MainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * The library calls this whenever the token changes; the new token overwrites the "deviceId"
     * entry, so only the latest token is kept.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);



        Log.d("aak dev id", "new token received");
        AppPreferenceHandler.setDeviceId(this, s);
        Log.e(TAG, "sendRegistrationToServer: token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The same map supplies all four fields; a key missing from the payload gives null, which
        // is passed on unchanged into the notification and intent extras.
        Map<String, String> data = remoteMessage.getData();
        Log.d("Notification", "From: " + remoteMessage.getFrom());

        // An empty data payload skips all work, so no notification is posted for it.
        if (remoteMessage.getData().size() > 0) {
            Log.d("Notification", "Message data payload2: " + remoteMessage.getData());
            try {
                Log.d("Notification", "Message data payload2: " + remoteMessage.getData().get("body"));
                Log.d("Notification", "Message data payload2: " + remoteMessage.getData().get("title"));
                Log.d("Notification", "Message data payload2: " + remoteMessage.getData().get("userId"));
                Log.d("Notification", "Message data payload2: " + remoteMessage.getData().get("view"));
                String message = data.get("body");

                String title = data.get("title");
                String userId = data.get("userId");
                String view = data.get("view");
                sendNotificationMessage(message, title, view, userId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Shows a notification that opens MainActivity with the given view and user id
    private void sendNotificationMessage(String message, String title, String view, String studentUserId) {

        Intent intent = new Intent(this, MainActivity.class);
        // If a MainActivity is already in the task, CLEAR_TOP removes the activities above it, and
        // SINGLE_TOP makes that instance receive the intent in onNewIntent instead of being
        // recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("view", view);
        intent.putExtra("userId", studentUserId);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "default";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.icon)
                .setSound(notificationSound)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The id is always 0, so each new message replaces the previous notification instead of
        // stacking; sendNotification uses the same id and replaces it too.
        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * nameOfActivity must be a fully qualified class name; Class.forName throws
     * ClassNotFoundException before anything is built, and the caller must handle it. No extras
     * are put on this intent.
     */
    public void sendNotification(String messageBody, String title, String nameOfActivity) throws ClassNotFoundException {
        Class fragmentClass = Class.forName(nameOfActivity);
        Intent notificationIntent = new Intent(this, fragmentClass);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setSmallIcon(R.drawable.download)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);

        notificationManager.notify(0, mBuilder.build());
    }
}
