package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.shadows.ShadowDialog;

/** What the communication job tests share: choosing, refusing, reading what a dialog shows. */
public abstract class CommunicationScreens extends JobTest {
    /** Selects the spinner's item at position, as a tap on it would. */
    protected static Spinner select(Activity a, int spinner, int position) {
        Spinner s = a.findViewById(spinner);
        s.setSelection(position);
        shown(s);
        return s;
    }

    /** Taps send: the screen refuses with the message (a toast, or shown on it) and posts nothing. */
    protected static void assertRefused(View send, String message) {
        int before = server.requests.size();
        send.performClick();
        idleUntil(() -> message.equals(toast()) || shown(send.getRootView()).contains(message));
        assertEquals(0, sent(before, "POST"));
    }

    /** Waits for a dialog other than a progress dialog, and returns what it shows. */
    protected static String awaitDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
