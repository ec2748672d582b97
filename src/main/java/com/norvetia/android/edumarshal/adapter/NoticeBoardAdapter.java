/*
 * Fills a ListView from four parallel string lists: day, month, title and an HTML description.
 * Entries at the same index make up one notice, and the list length is taken from the title list.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class NoticeBoardAdapter extends ArrayAdapter {
    ArrayList<String> dateList;
    ArrayList<String> monthList;
    ArrayList<String> titleList;
    ArrayList<String> descList;
    Context context;
    LayoutInflater inflater;
    View itemView;

    public NoticeBoardAdapter(Context context, ArrayList<String> dateList,
                              ArrayList<String> monthList, ArrayList<String> titleList,
                              ArrayList<String> descList) {
        // titleList is given to the superclass, so the row count is its size. The day, month and
        // description lists must be at least that long, or getView throws
        // IndexOutOfBoundsException. The layout passed here is not used for rows, since getView
        // inflates its own.
        super(context, R.layout.examination_fragment, titleList);
        this.context = context;
        this.dateList = dateList;
        this.monthList = monthList;
        this.titleList = titleList;
        this.descList = descList;

    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row view is inflated on every call; convertView is not reused.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemView = inflater.inflate(R.layout.noticeboard_listview_items, parent, false);

        TextView dayText = itemView.findViewById(R.id.textViewDay);
        TextView monthText = itemView.findViewById(R.id.textViewMonth);
        TextView titleText = itemView.findViewById(R.id.textViewTitle);
        TextView descText = itemView.findViewById(R.id.textViewDescription);

        dayText.setText(dateList.get(position));
        monthText.setText(monthList.get(position));
        titleText.setText(titleList.get(position));
        // The description's HTML tags are rendered as styled text rather than shown raw.
        descText.setText(Html.fromHtml(descList.get(position)));

        return itemView;
    }

}
