/*
 * Shows one card per subject with attendance counts and a percentage. Each bind fills the text
 * views from a NewAttendanceModel and then animates the card's ProgressBar up from zero to that
 * percentage.
 */
package com.norvetia.android.edumarshal.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.NewAttendanceModel;

import java.util.List;

public class NewAttendanceAdapter extends RecyclerView.Adapter<NewAttendanceAdapter.ViewHolder> {

    private List<NewAttendanceModel> attendanceList;
    private Context context;

    public NewAttendanceAdapter(Context context, List<NewAttendanceModel> attendanceList) {
        this.context = context;
        this.attendanceList = attendanceList;
    }

    @Override
    public NewAttendanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_attendance, parent, false);
        return new NewAttendanceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewAttendanceAdapter.ViewHolder holder, int position) {
        NewAttendanceModel model = attendanceList.get(position);
        holder.tvSubjectName.setText(model.getSubjectName());
        holder.tvPresent.setText(model.getPresent());
        holder.tvAbsent.setText(model.getAbsent());
        holder.tvTotal.setText(model.getTotal());
        // The percentage is shown twice: as text with a "%" suffix here, and as the progress bar
        // value below.
        holder.tvPercentage.setText(model.getPercentage() +"%");

        // Set progress bar percentage and animate
        int percentage = model.getPercentage();
        // The animation starts again from 0 on every bind, so a recycled card that scrolls back
        // into view replays its fill over 1000 ms.
        animateProgress(holder.progressBar, percentage, 1000); // 1000ms for animation duration
    }

    private void animateProgress(ProgressBar progressBar, int targetProgress, int duration) {
        // Each call makes a new animator that steps the bar from 0 to the target, easing at both
        // ends. For a target of 75, the bar climbs 0, 1, … 75 over the given duration. No
        // reference is kept, so the animator runs to its end on whatever bar it was given.
        ValueAnimator animator = ValueAnimator.ofInt(0, targetProgress);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            progressBar.setProgress(value);
        });
        animator.start();
    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    /**
     * Looks up the card's child views once per inflated row, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectName, tvPresent, tvAbsent, tvTotal,tvPercentage;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSubjectName = itemView.findViewById(R.id.tvSubjectName);
            tvPresent = itemView.findViewById(R.id.tvPresent);
            tvAbsent = itemView.findViewById(R.id.tvAbsent);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            progressBar = itemView.findViewById(R.id.progressBar);
            tvPercentage = itemView.findViewById(R.id.tvPercentage);
        }
    }
}
