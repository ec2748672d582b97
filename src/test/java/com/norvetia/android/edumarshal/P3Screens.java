package com.norvetia.android.edumarshal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the P3 attendance tests share: opening a screen as the dashboard does, picking, confirming, reading rows. */
public abstract class P3Screens extends JobTest {

    protected <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra("toolbarText", "Attendance")).setup().get();
    }

    /** Picks the spinner's entry once it has been loaded. */
    static void pick(Spinner s, int position) {
        idleUntil(() -> s.getAdapter() != null && s.getAdapter().getCount() > position);
        s.setSelection(position);
        settle();
    }

    /** Runs the looper until the screen has made no request for half a second: its request chain has ended. */
    static void settle() {
        long[] last = {server.requests.size(), System.currentTimeMillis()};
        idleUntil(() -> {
            if (server.requests.size() != last[0]) last[0] = server.requests.size();
            else if (System.currentTimeMillis() - last[1] > 500) return true;
            else return false;
            last[1] = System.currentTimeMillis();
            return false;
        });
    }

    /** The last dialog shown that is still up and holds the view (0: any AlertDialog of either kind, not a progress one). */
    static Dialog showing(int viewId) {
        Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0 && found[0] == null; i--)
                if (all.get(i).isShowing() && (viewId == 0 ? all.get(i) instanceof AlertDialog || all.get(i) instanceof android.app.AlertDialog && !(all.get(i) instanceof android.app.ProgressDialog)
                        : all.get(i).findViewById(viewId) != null)) found[0] = all.get(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps OK on the confirmation dialog the screen has just shown. */
    static void confirm() {
        Dialog d = showing(0);
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    /** The row view the list shows at this position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(position));
        ad.bindViewHolder(h, position);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
