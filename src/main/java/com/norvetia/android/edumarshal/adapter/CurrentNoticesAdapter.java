/*
 * Shows notices from four parallel lists read by the same position: the day, month and title fill
 * each row. Tapping the title area opens CustomDialog with that notice's description and title.
 * The row count comes from dateList alone, so the other three lists must hold at least as many
 * entries.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.dialog.CustomDialog;

import java.util.ArrayList;

public class CurrentNoticesAdapter extends ArrayAdapter {
    ArrayList<String> dateList;
    ArrayList<String> descList;
    ArrayList<String> monthList;
    ArrayList<String> titleList;
    private Context context;

    public CurrentNoticesAdapter(Context context, ArrayList<String> dateList, ArrayList<String> monthList, ArrayList<String> titleList, ArrayList<String> descList) {
        // Only dateList is handed to ArrayAdapter, so getCount is its size. A shorter month, title
        // or description list would throw IndexOutOfBoundsException in getView.
        super(context, R.layout.current_notices_fragment, dateList);
        this.dateList = dateList;
        this.monthList = monthList;
        this.titleList = titleList;
        this.descList = descList;
        this.context = context;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_notice_board_listview_items, viewGroup, false);
        final TextView textView = (TextView) inflate.findViewById(R.id.textViewDay);
        TextView textView2 = (TextView) inflate.findViewById(R.id.textViewMonth);
        TextView textView3 = (TextView) inflate.findViewById(R.id.textViewTitle);
        String description = this.descList.get(i);
        ((LinearLayout) inflate.findViewById(R.id.title_layout)).setOnClickListener(new View.OnClickListener() {
            // The lists are read again when the click happens, using the position captured when
            // the row was built.
            public void onClick(View view) {
                new CustomDialog().showDialog(CurrentNoticesAdapter.this.context, CurrentNoticesAdapter.this.descList.get(i), CurrentNoticesAdapter.this.titleList.get(i));
            }
        });
        textView.setText(this.dateList.get(i));
        textView2.setText(this.monthList.get(i));
        textView3.setText(this.titleList.get(i));
        return inflate;
    }
}
