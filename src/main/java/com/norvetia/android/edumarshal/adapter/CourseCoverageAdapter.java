/*
 * Lists course coverage sessions, each with a date, a session topic and remarks. The date is
 * reformatted through Utils when it parses and shown as raw text when it does not. Topic and
 * remarks are each written as a green label followed by the value in black, built from two
 * spannable pieces.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.model.CourseCoverage;

import java.text.ParseException;
import java.util.ArrayList;

public class CourseCoverageAdapter extends RecyclerView.Adapter<CourseCoverageAdapter.MyViewHolder> {

    Context context;
    Context activity;
    ArrayList<CourseCoverage> list;

    public CourseCoverageAdapter(Context context,ArrayList<CourseCoverage> list){
        this.context =context;
        this.list =list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_coverage_rv_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // Utils.stringDate can throw ParseException. In that case the date field shows the
        // original string, so it is never left with an earlier row's text.
        try {
            String date = list.get(position).getDateofClass();
            holder.date_tv.setText(Utils.getDate(Utils.stringDate(date)));
        } catch (ParseException e) {
            holder.date_tv.setText(list.get(position).getDateofClass());
            e.printStackTrace();
        }

        // setText clears whatever a recycled holder showed before, and append then adds the black
        // value after the green label, giving "Topic:- " followed by the topic.
        holder.session_topic_tv.setText(Utils.returnSpannableText("Topic:- ",ContextCompat.getColor(context,R.color.green_bg)));
        holder.session_topic_tv.append(Utils.returnSpannableText(list.get(position).getSessionTopic(),ContextCompat.getColor(context,R.color.text_black)));

        // Remarks use the same pattern: setText for the green label, then append for the black
        // value.
        holder.remarks_tv.setText(Utils.returnSpannableText("Remarks:- ",ContextCompat.getColor(context,R.color.green_bg)));
        holder.remarks_tv.append(Utils.returnSpannableText(list.get(position).getRemarks(),ContextCompat.getColor(context,R.color.text_black)));


    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date_tv,session_topic_tv,remarks_tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            date_tv = (TextView)itemView.findViewById(R.id.date_tv);
            session_topic_tv= (TextView)itemView.findViewById(R.id.session_topic_tv);
            remarks_tv=(TextView)itemView.findViewById(R.id.remarks_tv);
        }
    }
}
