package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.roomorama.caldroid.CaldroidFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** What the communication job tests share: opening a menu screen, reading what it and its dialogs show. */
public abstract class P7Screens extends JobTest {
    /** Opens the screen as the dashboard menu does: its class with the item's title as "toolbarText". */
    protected <T extends Activity> T open(Class<T> screen, String title) {
        return Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra("toolbarText", title)).setup().get();
    }

    /** The text of every visible TextView under v, one a line, after a layout pass (so that lists bind their rows, a list all of them). */
    protected static String shown(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, 1080, v.getMeasuredHeight());
        }
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    /** The row view at position of a list, after a layout pass. */
    protected static View row(RecyclerView rv, int position) {
        shown(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for a dialog other than a progress dialog, and returns what it shows. */
    protected static String awaitDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        return shown(d.getWindow().getDecorView());
    }

    /** Picks a day on the Caldroid dialog that clicking v shows, as a tap on that day would. */
    protected static void pickDay(FragmentActivity a, View v, Date day) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CaldroidFragment f = (CaldroidFragment) a.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        f.getCaldroidListener().onSelectDate(day, null);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            // Caldroid 3.0.1 clears Fragment.mChildFragmentManager on detach, which androidx's detach then reads
        }
    }

    /** Waits until a request made since index from contains part, and its reply has been handled. */
    protected static void awaitSince(int from, String part) {
        idleUntil(() -> server.requests.subList(from, server.requests.size()).stream().anyMatch(r -> r.contains(part)));
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Requests made since index from, that start with prefix (e.g. "POST "). */
    protected static long sent(int from, String prefix) {
        return server.requests.subList(from, server.requests.size()).stream().filter(r -> r.startsWith(prefix)).count();
    }
}
