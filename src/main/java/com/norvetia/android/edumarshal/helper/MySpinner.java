/*
 * Spinner that also notifies a separately stored listener on every setSelection(int), even when
 * the position is unchanged, a case in which the stock Spinner stays silent.
 */
package com.norvetia.android.edumarshal.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class MySpinner extends Spinner {

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    AdapterView.OnItemSelectedListener listener;

    /**
     * The stored listener runs after super.setSelection and gets a null parent, a null view and id
     * 0L, so it may rely only on position.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if( null != listener )
            listener.onItemSelected( null, null, position, 0L );
    }

    public void setOnItemSelectedEvenIfUnchangedListener(
            AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
