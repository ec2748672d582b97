package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the admin-operations job tests share: opening a screen as its caller does, reading what it shows. */
public abstract class P6Screens extends JobTest {
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen as the dashboard menu opens it: the item's title as "toolbarText". */
    protected <T extends Activity> T open(Class<T> screen, String title) {
        return open(screen, new Intent(ctx, screen).putExtra("toolbarText", title));
    }

    /** Waits until the list has rows, then returns what it shows. */
    protected static String rows(RecyclerView rv) {
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return shown(rv);
    }

    protected static View row(RecyclerView rv, int position) {
        shown(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps v, then sets the day on the date picker it shows and confirms, as a user would. */
    protected static void pickDate(View v, int year, int month0, int day) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month0, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner row whose text contains label. */
    protected static void choose(Spinner s, String label) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            Object item = s.getAdapter().getItem(i);
            View v = s.getAdapter().getView(i, null, s);
            if (String.valueOf(item).contains(label) || shown(v).contains(label)) {
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** Takes an admitted student back out of the shared stand-in, so that other tests see the seed's school. */
    protected static void forgetStudent(String admissionNumber) {
        for (com.google.gson.JsonObject u : server.store.where("users", "admissionNumber", admissionNumber)) {
            server.store.remove("logins", "userId", stubs.server.Store.text(u.get("userId")));
            server.store.remove("credentialMessages", "userId", stubs.server.Store.text(u.get("userId")));
        }
        server.store.remove("users", "admissionNumber", admissionNumber);
    }

    /** Whether the server got a request starting with prefix after the first mark requests. */
    protected static boolean askedSince(int mark, String prefix) {
        synchronized (server.requests) {
            return server.requests.subList(mark, server.requests.size()).stream().anyMatch(r -> r.startsWith(prefix));
        }
    }
}
