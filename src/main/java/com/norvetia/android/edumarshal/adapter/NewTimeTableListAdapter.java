/*
 * Builds a two-level timetable. Each outer row is one day, and tapping it flips the day's expanded
 * flag in its TimeTableModel and asks for that row to be bound again. On bind, the outer row shows
 * the day name and an up or down arrow, then shows or hides a nested RecyclerView. That nested
 * list is driven by NewTimeTableListItemAdapter over the day's periods. Because the expanded state
 * lives in the model rather than the view, it survives recycling.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.TimeTableListActivityNew;
import com.norvetia.android.edumarshal.model.TimeTableModel;
import com.norvetia.android.edumarshal.model.TimeTablePeriods;

import java.util.ArrayList;

public class NewTimeTableListAdapter extends RecyclerView.Adapter<NewTimeTableListAdapter.MyViewHolder> {

    ArrayList<TimeTableModel> timeTable;
    Context context;

    /**
     * Accepts only TimeTableListActivityNew, stored as a plain Context, which is then used for the
     * nested layout managers and adapters.
     */
    public NewTimeTableListAdapter(TimeTableListActivityNew context,
        ArrayList<TimeTableModel> timeTable) {
        this.context = context;
        this.timeTable = timeTable;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_timetable_master, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        TimeTableModel model = timeTable.get(position);

        // Bind the data to the views
        holder.bind(model);
        // Flipping the model flag alone changes nothing on screen. notifyItemChanged makes
        // RecyclerView call bind again, which redraws the arrow and the visibility. The position
        // used is the one captured when this row was bound.
        holder.itemView.setOnClickListener(view -> {
            model.setExpanded(!model.getExpanded());
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return timeTable.size();
    }

    /**
     * Non-static because bind reads the outer adapter's context field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        private TextView day_title;
        private RecyclerView rv_day_list;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            day_title = itemView.findViewById(R.id.day_title);
            rv_day_list = itemView.findViewById(R.id.rv_day_list);
        }


        private void bind(TimeTableModel model) {
            boolean isExpanded = model.getExpanded();
            day_title.setText(model.getDayName());
            // The arrow is drawn at the end of the title: up while expanded, down while collapsed.
            // The other three drawable slots are cleared with 0.
            day_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, (isExpanded) ? R.drawable._arrow_up : R.drawable._arrow_down, 0);
            // Collapsed uses GONE, so a collapsed day takes only the height of its title.
            rv_day_list.setVisibility((!isExpanded) ? View.GONE : View.VISIBLE);

            // A new layout manager and nested adapter are made on every bind, including for
            // collapsed days. The period list is therefore rebuilt whenever the row is bound or
            // toggled.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            rv_day_list.setLayoutManager(linearLayoutManager);
            rv_day_list.setItemAnimator(new DefaultItemAnimator());

            NewTimeTableListItemAdapter itemAdapter = new NewTimeTableListItemAdapter(context, model.getPeriodList());
            rv_day_list.setAdapter(itemAdapter);
            itemAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Lists the periods of a single day, showing period name, subject, teacher and an optional
     * room number.
     */
    public class NewTimeTableListItemAdapter extends RecyclerView.Adapter<NewTimeTableListItemAdapter.MyViewHolder> {
        Context context;
        ArrayList<TimeTablePeriods> timeTable;

        public NewTimeTableListItemAdapter(Context context, ArrayList<TimeTablePeriods> timeTable) {
            this.context = context;
            this.timeTable = timeTable;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_timetable_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            TimeTablePeriods periods = timeTable.get(position);
            // Bind the data to the views
            holder.bind(periods);
        }



        @Override
        public int getItemCount() {
            return timeTable.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder{
            View view;
            private TextView period_name,subject_name,prof_name,room_no;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                period_name = itemView.findViewById(R.id.period_name);
                subject_name = itemView.findViewById(R.id.subject_name);
                prof_name = itemView.findViewById(R.id.prof_name);
                room_no = itemView.findViewById(R.id.room_noTv);
            }

            private void bind(TimeTablePeriods periods) {
                period_name.setText(periods.getPeriodName());
                subject_name.setText(periods.getSubjectName());
                prof_name.setText(periods.getTeacherName());
                // The room number is shown only when it is non-null and non-empty. Otherwise
                // neither text nor visibility is set here, so the view keeps the state from the
                // layout or from an earlier bind of this holder.
                if ((periods.getRoomNo() != null && !periods.getRoomNo().isEmpty())){
                    room_no.setText(periods.getRoomNo());
                    room_no.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
