package com.norvetia.android.edumarshal;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norvetia.android.edumarshal.activities.LoginActivity;
import com.norvetia.android.edumarshal.activities.SplashScreen;

import org.robolectric.Robolectric;

/** The way through the app: the launcher, the login screen, the role's dashboard and its entries. */
public abstract class DashboardJobTest extends JobTest {

    /** Starts the app as the launcher does and returns the login screen it leads to. */
    protected Activity launch() throws Exception {
        com.norvetia.android.edumarshal.Util.AppPreferenceHandler.setIsOnboardingComplete(ctx, true);
        Activity splash = open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        assertTrue(splash instanceof SplashScreen);
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    protected Activity logIn(String user, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.editText_email)).setText(user);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_signIn).performClick();
        return dashboard(nextStarted(login));
    }

    /** The next screen that a starts, past the system's permission requests. */
    protected static Intent nextScreen(Activity a) {
        Intent[] got = new Intent[1];
        idleUntil(() -> (got[0] = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null && got[0].getComponent() != null);
        return got[0];
    }
}
