/*
 * Saves each refreshed Firebase instance ID token as the device id in app preferences, then logs
 * it.
 */
package com.norvetia.android.edumarshal.Notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        // getToken is called again for the log line, so the stored and logged values come from two
        // separate calls.
        AppPreferenceHandler.setDeviceId(this, FirebaseInstanceId.getInstance().getToken());
        Log.e(TAG, "sendRegistrationToServer: " + FirebaseInstanceId.getInstance().getToken());
    }
}
