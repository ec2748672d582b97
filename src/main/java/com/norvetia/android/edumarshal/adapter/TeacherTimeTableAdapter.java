/*
 * Fills a time table list, one row per entry. Each row shows its time, subject and batch text,
 * taken from a TimeTableModelData item.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.TimeTableModelData;

import java.util.ArrayList;

public class TeacherTimeTableAdapter extends RecyclerView.Adapter<TeacherTimeTableAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TimeTableModelData> timeTableModelData;

    /**
     * Keeps the caller's list by reference; the row count follows its size at each getItemCount
     * call.
     */
    public TeacherTimeTableAdapter(Context context, ArrayList<TimeTableModelData> timeTableModelData) {
        this.context = context;
        this.timeTableModelData = timeTableModelData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_table_list_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The three texts are set on every bind, so a recycled row never keeps another entry's
        // values.
        TimeTableModelData model = timeTableModelData.get(position);
        holder.time.setText(model.getTime());
        holder.subject.setText(model.getSubject());
        holder.batch.setText(model.getBatch());

        int colors[] = new int[2];
        colors[0] = 0xff616261;
        colors[1] = 0xff131313;
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
        shape.setCornerRadius(20);
    }

    @Override
    public int getItemCount() {
        // One row per element of the list.
        return timeTableModelData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView subject;
        TextView batch;
        CardView cardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            subject = (TextView) itemView.findViewById(R.id.subject);
            batch = (TextView) itemView.findViewById(R.id.batch);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }
}
