package com.norvetia.android.edumarshal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** What the campus-services job tests share: finding a list's row by what it shows. */
public abstract class CampusScreens extends JobTest {
    /** The laid-out row of a list whose text contains the given text. */
    protected static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            StringBuilder b = new StringBuilder();
            collect(bound(rv, i), b);
            if (b.toString().contains(text)) return row(rv, i);
        }
        throw new AssertionError("no row with " + text);
    }
}
