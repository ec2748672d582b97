/*
 * Wraps the Play Core AppUpdateManager for a given parent activity to offer a flexible in-app
 * update. The constructor creates the manager from that activity. checkForAppUpdate asks Play for
 * update info asynchronously and, when an update is available and flexible updates are allowed,
 * starts the update flow on the parent with request code 500. It also registers the install-state
 * listener. The parent must forward its activity results to onActivityResult, which re-checks
 * after a failed flow. onDestroy unregisters the listener.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.norvetia.android.edumarshal.R;

public class InAppUpdate extends Activity {

    // IMMEDIATE : only show full-screen UI
    // FLEXIBLE : let the user use the app
    // Immediate app update flows are suited for highly prioritized updates, whereas flexible app updates
    // are suited for updates with less impact on the user.
    private final int appUpdateType = AppUpdateType.FLEXIBLE;
    /**
     * Identifies the update flow's result, so onActivityResult reacts only to results carrying
     * this code.
     */
    private final int MY_REQUEST_CODE = 500;
    private final AppUpdateManager appUpdateManager;
    private final Activity parentActivity;

    @SuppressLint("NewApi")
    // Listener for install state updates; the status is read but not acted upon.
    InstallStateUpdatedListener stateUpdatedListener = state -> {
        state.installStatus();
    };

    public InAppUpdate(Activity activity) {
        this.parentActivity = activity;
        appUpdateManager = AppUpdateManagerFactory.create(activity);

    }

    /**
     * The info query completes later, while the install-state listener is registered immediately.
     * Each call registers that listener again.
     */
    public void checkForAppUpdate() {
        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
            boolean isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
            // Both conditions are needed, because an update may be available while Play disallows
            // the flexible type for it.
            if (isUpdateAvailable && isUpdateAllowed) {
                // Request the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, appUpdateType,
                            parentActivity, MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // Wrapping in an unchecked exception lets it leave the success listener, which
                    // cannot throw checked exceptions.
                    throw new RuntimeException(e);
                }
            }
        });

        appUpdateManager.registerListener(stateUpdatedListener);
    }

    /**
     * Not an Activity override; it takes only the two codes, so the parent activity has to call it
     * from its own result handler.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == MY_REQUEST_CODE) {
            // RESULT_CANCELED means the user declined. Only a toast is shown, and the update is
            // not offered again here.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(parentActivity.getApplicationContext(), "Update canceled by user", Toast.LENGTH_SHORT).show();
            } else if (resultCode != RESULT_OK) {
                // Any other non-OK code, such as a Play Core failure result, starts a fresh check,
                // which may start the flow again.
                checkForAppUpdate();
            }
        }
    }

    //Displays the snackbar notification and call to action.
    @SuppressLint("NewApi")
    private void popupSnackBarForCompleteUpdate() {
        // Anchored to the parent's splash_image view, so it works only while that view is in the
        // parent's layout.
        Snackbar snackbar =
                Snackbar.make(parentActivity.findViewById(R.id.splash_image),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", view -> {
            if (appUpdateManager != null) {
                // completeUpdate installs the downloaded flexible update and restarts the app.
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.show();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();

        if (appUpdateManager != null) {
            // Checks on resume whether a flexible download has already finished, and only then
            // shows a toast.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    Toast.makeText(getApplicationContext(), "An update has just been downloaded.",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appUpdateManager != null) {
            // Unregistering removes the listener registered by checkForAppUpdate.
            appUpdateManager.unregisterListener(stateUpdatedListener);
        }
    }

}
