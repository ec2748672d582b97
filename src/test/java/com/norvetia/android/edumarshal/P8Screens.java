package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.roomorama.caldroid.CaldroidFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** What the campus-services job tests share: opening a menu screen, reading what it shows. */
public abstract class P8Screens extends JobTest {
    /** Opens the screen as the dashboard menu does: its class with the item's title as "toolbarText". */
    protected <T extends Activity> T open(Class<T> screen, String title) {
        return Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra("toolbarText", title)).setup().get();
    }

    /** The text of every row of a list, each row made and bound by the list's adapter as the list would. */
    @SuppressWarnings("unchecked")
    protected static String rows(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        for (int i = 0; ad != null && i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            collect(h.itemView, b);
        }
        return b.toString();
    }

    /** The row view at position of a list, after a layout pass. */
    protected static View row(RecyclerView rv, int position) {
        shown(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the positive button of the latest alert dialog. */
    protected static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The laid-out row of a list whose text contains the given text. */
    protected static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            bind(rv, h, i);
            StringBuilder b = new StringBuilder();
            collect(h.itemView, b);
            if (b.toString().contains(text)) return row(rv, i);
        }
        throw new AssertionError("no row with " + text);
    }

    @SuppressWarnings("unchecked")
    private static void bind(RecyclerView rv, RecyclerView.ViewHolder h, int i) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(h, i);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a day on the Caldroid dialog that clicking v shows, as a tap on that day would. */
    protected static void pickDay(FragmentActivity a, View v, Date day) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CaldroidFragment f = (CaldroidFragment) a.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        f.getCaldroidListener().onSelectDate(day, null);
        try {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            // Caldroid 3.0.1 clears Fragment.mChildFragmentManager on detach, which androidx's detach then reads
        }
    }
}
