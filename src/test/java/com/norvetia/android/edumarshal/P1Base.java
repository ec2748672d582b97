package com.norvetia.android.edumarshal;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.activities.LoginActivity;
import com.norvetia.android.edumarshal.activities.SplashScreen;

import org.robolectric.Robolectric;

/** Part P1's way through the app: the launcher, the login screen, the role's dashboard and its entries. */
public abstract class P1Base extends JobTest {

    /** Starts the app as the launcher does and returns the login screen it leads to. */
    protected Activity launch() throws Exception {
        com.norvetia.android.edumarshal.Util.AppPreferenceHandler.setIsOnboardingComplete(ctx, true);
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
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
        Intent dash = nextStarted(login);
        Activity a = Robolectric.buildActivity(Class.forName(dash.getComponent().getClassName()).asSubclass(Activity.class), dash).setup().get();
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GridView g = a.findViewById(R.id.grid_view);
        idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        return a;
    }

    /** Taps the dashboard entry with this title; returns the intent it starts. */
    protected static Intent open(Activity dash, String title) {
        GridView g = dash.findViewById(R.id.grid_view);
        ListAdapter ad = g.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, g);
            if (title.equals(((TextView) v.findViewById(R.id.textView)).getText().toString())) {
                v.findViewById(R.id.dashboard_list_id).performClick();
                return nextStarted(dash);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** The next screen that a starts, past the system's permission requests. */
    protected static Intent nextScreen(Activity a) {
        Intent[] got = new Intent[1];
        idleUntil(() -> (got[0] = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null && got[0].getComponent() != null);
        return got[0];
    }
}
