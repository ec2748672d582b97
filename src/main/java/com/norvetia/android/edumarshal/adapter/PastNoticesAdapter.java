/*
 * Shows past notices in a ListView as rows of day, month and title; a tap on the title area opens
 * a dialog with that notice's title and description. The four lists are parallel by position.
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

public class PastNoticesAdapter  extends ArrayAdapter {
  private Context context;
  ArrayList<String> dateList,monthList,titleList,descList;
  public PastNoticesAdapter(Context context,ArrayList<String> dateList,ArrayList<String> monthList,ArrayList<String> titleList,ArrayList<String> descList) {
    // dateList backs the ArrayAdapter, so its size sets the row count; monthList, titleList and
    // descList must be at least as long.
    super(context, R.layout.past_notices_fragment, dateList);
    this.context = context;
    this.dateList=dateList;
    this.monthList=monthList;
    this.titleList=titleList;
    this.descList=descList;


  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    LayoutInflater inflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row is inflated on each call and convertView is not reused, so no view state carries
    // over between positions.
    View rowView = inflater.inflate(R.layout.new_notice_board_listview_items, parent, false);
    TextView dayView = (TextView) rowView.findViewById(R.id.textViewDay);
    TextView monthView = (TextView) rowView.findViewById(R.id.textViewMonth);
    TextView titleView = (TextView) rowView.findViewById(R.id.textViewTitle);
      LinearLayout titleLayout = (LinearLayout) rowView.findViewById(R.id.title_layout);

      String date1=dateList.get(position);
      dayView.setText(date1);

      String noticeMonth=monthList.get(position);
      monthView.setText(noticeMonth);

      String noticeTitle=titleList.get(position);
      titleView.setText(noticeTitle);

      String noticeContent = descList.get(position);
      // Title and description are read again from the lists at tap time, using the position fixed
      // when the row was bound, and passed to CustomDialog.showDialog as description then title.
      titleLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              CustomDialog customDialog =new CustomDialog();
              String titleStr = titleList.get(position);
              String descStr = descList.get(position);
              customDialog.showDialog(context, descStr,titleStr);
          }
      });

      return rowView;
  }

}
