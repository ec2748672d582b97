/*
 * Shows each course coverage entry as a card with its completion date, title and percentage, plus
 * a checkbox tied to the entry's status. onCreateViewHolder inflates a row, MyViewHolder looks up
 * its views once, and onBindViewHolder fills the text, sets a striped background and wires the
 * checkbox. Ticking or clearing the box writes status 3 or 5 straight into the list passed to the
 * constructor, so the caller's list holds the user's choices. Entries with status 2 show as ticked
 * and cannot be changed.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.CourseCoverageModelClass;

import java.util.ArrayList;

public class CourseCoverageListAdapter extends RecyclerView.Adapter<CourseCoverageListAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        CheckBox checkBox;
        TextView date;
        TextView percent;
        TextView topic;

        public MyViewHolder(View view) {
            super(view);
            this.date = (TextView) view.findViewById(R.id.date_of_course);
            this.topic = (TextView) view.findViewById(R.id.topic_course);
            this.percent = (TextView) view.findViewById(R.id.percent_coverage);
            this.checkBox = (CheckBox) view.findViewById(R.id.coverage_checkbox);
            this.card = (CardView) view.findViewById(R.id.list_element);
        }

        /**
         * The percentage goes through String.valueOf because TextView.setText(int) would treat a
         * number as a string resource id.
         */
        private void bind(CourseCoverageModelClass courseCoverageModelClass) {
            this.date.setText(courseCoverageModelClass.getCompletionDate());
            this.topic.setText(courseCoverageModelClass.getTitle());
            this.percent.setText(String.valueOf(courseCoverageModelClass.getPercentage()));
        }
    }

    Context context;
    ArrayList<CourseCoverageModelClass> coursecoverageData;

    public CourseCoverageListAdapter(Context context, ArrayList<CourseCoverageModelClass> coursecoverageData) {
        this.context = context;
        this.coursecoverageData = coursecoverageData;
    }

    public int getItemCount() {
        return this.coursecoverageData.size();
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        myViewHolder.bind(this.coursecoverageData.get(i));
        // Rows alternate by position, so position 0 is light grey, 1 white, 2 light grey again.
        if (i % 2 == 0) {
            myViewHolder.card.setCardBackgroundColor(Color.LTGRAY);
        } else {
            myViewHolder.card.setCardBackgroundColor(Color.WHITE);
        }
        // A recycled holder still carries the listener from the position it showed before. Without
        // clearing it, the setChecked calls below would fire that listener and overwrite the
        // status of the old entry.
        myViewHolder.checkBox.setOnCheckedChangeListener(null);
        // Status 2 locks the box ticked and returns before a listener is attached, so that entry's
        // status can never be changed here.
        if (this.coursecoverageData.get(i).getStatus() == 2) {
            myViewHolder.checkBox.setChecked(true);
            myViewHolder.checkBox.setEnabled(false);
            return;
        }
        // The box must be re-enabled because this holder may last have shown a locked status-2
        // entry.
        myViewHolder.checkBox.setEnabled(true);
        myViewHolder.checkBox.setChecked(this.coursecoverageData.get(i).getStatus() == 3);
        // The lambda captures position i at bind time. Ticked stores status 3 and cleared stores
        // status 5 on the entry at that index.
        myViewHolder.checkBox.setOnCheckedChangeListener((compoundButton, z) -> {
            if (z) {
                this.coursecoverageData.get(i).setStatus(3);
            } else {
                this.coursecoverageData.get(i).setStatus(5);
            }
        });
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_course_list, viewGroup, false));
    }
}
