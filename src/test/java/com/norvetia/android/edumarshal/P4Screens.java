package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the teacher-classroom job tests share: opening a screen as its caller does, reading what it shows, answering its dialogs. */
public abstract class P4Screens extends JobTest {
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return a;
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

    /** What every row of the list shows, each bound on its own (rows that a layout pass would leave off screen too). */
    @SuppressWarnings("unchecked")
    protected static String allRows(RecyclerView rv) {
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            b.append(shown(h.itemView));
        }
        return b.toString();
    }

    protected static View row(RecyclerView rv, int position) {
        shown(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the screen a starts of the given class (passing over others, such as permission requests), returns its intent. */
    protected static Intent started(Activity a, Class<?> screen) {
        Intent[] got = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Taps v, then sets the day on the date picker it shows and confirms, as a user would. */
    protected static void pickDate(View v, int year, int month0, int day) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = null;
        for (android.app.Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof DatePickerDialog) d = (DatePickerDialog) x;
        d.updateDate(year, month0, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the alert on screen (framework or AppCompat). */
    protected static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the spinner has a row whose text contains label, and chooses it. */
    protected static void choose(Spinner s, String label) {
        int i = find(s, label);
        for (int tries = 0; tries < 3 && (tries == 0 || s.getSelectedItemPosition() != i); tries++) {
            settle(s);
            s.setSelection(i);
            settle(s);
        }
    }

    /** Lets pending layout passes and selection events of the screen run, as between two taps of a user. */
    private static void settle(View v) {
        shown(v);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Chooses as the spinner's own selection event does, without a layout pass (for screens that empty lists while loading). */
    protected static void select(Spinner s, String label) {
        int i = find(s, label);
        s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int find(Spinner s, String label) {
        int[] at = {-1};
        idleUntil(() -> {
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++)
                if (String.valueOf(s.getAdapter().getItem(i)).contains(label) || shown(s.getAdapter().getView(i, null, s)).contains(label)) {
                    at[0] = i;
                    return true;
                }
            return false;
        });
        return at[0];
    }
}
