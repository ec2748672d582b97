/*
 * Checks in the background whether the version listed on this app's Play Store page differs from
 * the installed one. doInBackground reads the page with Jsoup off the main thread, and
 * onPostExecute compares the result and, on a difference, shows a dialog that cannot be cancelled
 * and links to the store. The task must be started with execute so these steps run in that order.
 * A helper can also post an ongoing notification on its own channel.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextThemeWrapper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norvetia.android.edumarshal.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ForceUpdate extends AsyncTask<String, Document, String> {

    private Context context;
    private String currentVersion;

    /**
     * currentVersion is the installed version compared in onPostExecute; context must be an
     * Activity for the check made there.
     */
    public ForceUpdate(String latestVersion, String currentVersion, Context context) {
        this.currentVersion = currentVersion;
        this.context=context;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty when anything fails, and onPostExecute treats an empty string as having no
        // result.
        String newVersion="";
        try {
            // Finds elements whose own text contains "Current Version", takes the first of their
            // parents and reads the text of that parent's last descendant; a missing element
            // throws, and the exception is caught below.
            newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                    .timeout(30000)            .get()
                    .getElementsContainingOwnText("Current Version")
                    .parents()
                    .first().getAllElements().last()
                    .text();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newVersion;
    }


    @Override
    protected void onPostExecute(final String newVersion) {
        if (!newVersion.equals("")) {
            // Any difference counts and case is ignored; for example, "1.2" against "1.10" shows
            // the dialog whichever one is greater.
            if (!(currentVersion.equalsIgnoreCase(newVersion))) {
                // Casts context to Activity and skips the dialog over LoginActivity or over an
                // activity that is already finishing.
                if (!((context instanceof LoginActivity)) && !(((Activity)context).isFinishing())) {
                    showForceUpdateDialog(newVersion);
                }
            }
        }
        super.onPostExecute(newVersion);
    }

    private void showForceUpdateDialog(String newVersion) {
        // Because the dialog cannot be cancelled and has a single positive button, that button is
        // the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Dialog));

        builder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
        builder.setMessage(context.getString(R.string.youAreNotUpdatedMessage)+" "+newVersion+" "+context.getString(R.string.youAreNotUpdatedMessage1));
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.updates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void showForceUpdateNotification(String newVersion) {

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the activity start from a context that is not an activity, and CLEAR_TASK
        // clears the task it opens into.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE keeps the wrapped intent from being changed by whoever sends the
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder;
        // Chains every setting onto the builder; the channel id comes from
        // createNotificationChannel, which also creates the channel on Android 8 and later.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_available_updates)
                .setContentTitle(context.getString(R.string.youAreNotUpdatedTitle))
                .setContentText(context.getString(R.string.youAreNotUpdatedMessage)+" "+newVersion+" "+context.getString(R.string.youAreNotUpdatedMessage1))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setPriority(32)
                .setContentIntent(contentIntent)
                .setChannelId(createNotificationChannel())
                .setOngoing(true)
                .setSound(alarmSound)
                .setAutoCancel(false);

        // Posts with the fixed id 2, so each call replaces the previous update notification
        // instead of adding another; the ongoing flag and disabled auto-cancel keep it showing
        // until the app removes it.
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        mNotificationManager.notify(2,
                builder.build());

    }

    /**
     * Returns a fixed channel id, and on API 26 and above also registers the channel; when that id
     * already exists, the system keeps the existing settings and only updates the name.
     */
    private String createNotificationChannel() {
        String CHANNEL_ID  = "bngj757475";
        String channelName = "Some Channel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            chan.enableLights(true);
            chan.setLightColor(Color.RED);
            chan.enableVibration(true);
            // Alternates off and on durations in milliseconds, starting with a 100 ms wait.
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            chan.setVibrationPattern(pattern);
            notificationManager.createNotificationChannel(chan);
        }
        return CHANNEL_ID;
    }
}
