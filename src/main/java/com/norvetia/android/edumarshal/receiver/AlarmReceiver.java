/*
 * Fired by the exact alarm that Utils.setReminder sets for Constants.mapRefreshRate; starts
 * LocationService again, which sends the position and sets the next alarm.
 */
package com.norvetia.android.edumarshal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norvetia.android.edumarshal.service.LocationService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, LocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
