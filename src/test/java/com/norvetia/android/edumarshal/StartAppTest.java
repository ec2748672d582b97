package com.norvetia.android.edumarshal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at its launcher activity against the stand-in server and prints what the screen shows:
 * mvn test -Dtest=StartAppTest [-Dlogin=student1 -Dpassword=Student@123]
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends JobTest {

    @Test
    public void startApp() throws Exception {
        AppPreferenceHandler.setIsOnboardingComplete(ctx, true);
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
        show(splash);
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        show(login);
        String user = System.getProperty("login"), password = System.getProperty("password");
        if (user == null || password == null) return;
        ((EditText) login.findViewById(R.id.editText_email)).setText(user);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_signIn).performClick();
        Intent[] got = new Intent[1];
        try {
            idleUntil(() -> (got[0] = shadowOf(login).getNextStartedActivity()) != null && got[0].getComponent() != null);
        } catch (AssertionError e) {
            show(login);
            throw new AssertionError("login as " + user + " did not open a dashboard");
        }
        Activity dash = Robolectric.buildActivity(Class.forName(got[0].getComponent().getClassName()).asSubclass(Activity.class), got[0]).setup().get();
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GridView grid = dash.findViewById(R.id.grid_view);
        if (grid == null) {
            show(dash);
            return;
        }
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        show(dash);
        System.out.println("Menu:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CharSequence title = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView)).getText();
            if (title.length() > 0) System.out.println("  " + title);
        }
    }

    /** Prints the screen's name and the texts of its visible views, top to bottom, plus any dialog shown over it. */
    private static void show(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        texts(a.getWindow().getDecorView());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getOwnerActivity() == a) {
            System.out.println("-- dialog");
            texts(d.getWindow().getDecorView());
        }
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE || v instanceof GridView) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + (v instanceof EditText ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()));
        else if (v instanceof EditText && ((EditText) v).getHint() != null)
            System.out.println("  [" + ((EditText) v).getHint() + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
