package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Base of the job tests: one stand-in server for the JVM, the app pointed at it, login as a user does it. */
public abstract class JobTest {
    protected static StandInServer server;
    protected Context ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            System.setProperty("edumarshal.server", server.start());
        } else {
            server.store.reseed();
        }
    }

    @Before
    public void initApp() {
        ctx = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(ctx).isEmpty())
            FirebaseApp.initializeApp(ctx, new FirebaseOptions.Builder().setApplicationId("1:123:android:abc")
                    .setProjectId("p").setApiKey("AIzaSyA12345678901234567890123456789012").setGcmSenderId("123").build());
    }

    /** Logs in on LoginActivity as a user would; returns the intent of the dashboard it opens. */
    protected Intent signIn(String user, String password) {
        AppPreferenceHandler.setIsOnboardingComplete(ctx, true);
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editText_email)).setText(user);
        ((EditText) a.findViewById(R.id.editText_password)).setText(password);
        a.findViewById(R.id.button_signIn).performClick();
        return nextStarted(a);
    }

    /** Waits for the next activity that a starts, and returns its intent. */
    protected static Intent nextStarted(Activity a) {
        Intent[] got = new Intent[1];
        idleUntil(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Runs the main looper until done holds (network replies arrive on other threads), 30 s at most. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has been asked for a path containing part, and its reply has been handled. */
    protected static void awaitRequest(String part) {
        idleUntil(() -> {
            synchronized (server.requests) {
                return server.requests.stream().anyMatch(r -> r.contains(part));
            }
        });
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The texts that v shows, one a line, after a layout pass as the screen would have. */
    protected static String shown(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    protected static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** Waits for a toast with the text. */
    protected static void awaitToast(String text) {
        try {
            idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
