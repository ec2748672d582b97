/*
 * Shows one row per student for marking group attendance, each with a profile photo, a two-colour
 * "Name:" and "Ad. No:" line, and a round label that carries the student's current attendance
 * mark. The label text and fill colour come from the first entry of the student's attendance range
 * list, with fixed fallbacks when that list is absent or empty. Tapping the label does not change
 * any data here. It hands the student and its row position back to the owning activity through the
 * IMarkGroupAttendanceActivity callback, and the activity decides what to mark.
 */
package com.norvetia.android.edumarshal.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IMarkGroupAttendanceActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.MarkGroupAttendanceActivity;
import com.norvetia.android.edumarshal.model.Attendance;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MarkGroupAttendanceAdapter extends RecyclerView.Adapter<MarkGroupAttendanceAdapter.MyViewHolder> {


    /**
     * Kept as the concrete activity because it serves as both the Context for colours and images
     * and the attendance callback.
     */
    MarkGroupAttendanceActivity context;
    ArrayList<Attendance> monthlyAttendanceArray;
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    /**
     * Same object as context, seen through its callback interface; set once in the constructor.
     */
    private IMarkGroupAttendanceActivity listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView st_name, st_admission_no;
        TextView label;
        ImageView st_image;

        public MyViewHolder(View view) {
            super(view);
            st_name = view.findViewById(R.id.st_name);
            st_admission_no = view.findViewById(R.id.st_admission_no);
            label = view.findViewById(R.id.label);
            st_image = view.findViewById(R.id.st_image);

        }
    }

    /**
     * The activity must implement IMarkGroupAttendanceActivity for the listener assignment to
     * compile. The list is kept by reference, so changes the activity makes to it appear on the
     * next bind.
     */
    public MarkGroupAttendanceAdapter(MarkGroupAttendanceActivity context, ArrayList<Attendance> monthlyAttendanceArray) {
        this.context = context;
        this.listener = context;
        this.monthlyAttendanceArray = monthlyAttendanceArray;
    }

    @Override
    public MarkGroupAttendanceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mark_group_attendance_list, parent, false);
        return new MarkGroupAttendanceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MarkGroupAttendanceAdapter.MyViewHolder holder, final int position) {

        // The photo URL is base_url + "fileblob/" + the profile picture id. The avatar drawable
        // shows while loading and stays if the load fails.
        Picasso.with(context).load(Constants.base_url + "fileblob/" + monthlyAttendanceArray.get(position).getProfilePictureId()).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(holder.st_image);

        // Each text line is built from two spans: the caption in button_color, then the value
        // appended in text_black.
        holder.st_name.setText(Utils.returnSpannableText("Name: ", ContextCompat.getColor(context, R.color.button_color)));
        holder.st_name.append(Utils.returnSpannableText(monthlyAttendanceArray.get(position).getName(), ContextCompat.getColor(context, R.color.text_black)));

        holder.st_admission_no.setText(Utils.returnSpannableText("Ad. No: ", ContextCompat.getColor(context, R.color.button_color)));
        holder.st_admission_no.append(Utils.returnSpannableText(monthlyAttendanceArray.get(position).getAdmissionNumber(), ContextCompat.getColor(context, R.color.text_black)));


        // The label is cleared when there is no range entry, so a recycled row never keeps the
        // previous student's mark.
        if (monthlyAttendanceArray.get(position).getAttendanceRangeArray() != null && !monthlyAttendanceArray.get(position).getAttendanceRangeArray().isEmpty())
            holder.label.setText(monthlyAttendanceArray.get(position).getAttendanceRangeArray().get(0).getAttendanceLable());
        else
            holder.label.setText("");

        // A new oval is built on every bind, so rows never share a mutable background.
        GradientDrawable grad = new GradientDrawable();
        grad.setShape(GradientDrawable.OVAL);
        // The first range's colour is used unless the list is missing or empty, or the colour is
        // the literal text "null". In those cases "#FEFFAF" is used; for example, an empty range
        // list gives the fallback fill.
        String colorCode = monthlyAttendanceArray.get(position).getAttendanceRangeArray() != null && !monthlyAttendanceArray.get(position).getAttendanceRangeArray().isEmpty() && !monthlyAttendanceArray.get(position).getAttendanceRangeArray().get(0).getColor().equals("null") ? monthlyAttendanceArray.get(position).getAttendanceRangeArray().get(0).getColor() : "#FEFFAF";
        grad.setColor(Color.parseColor(colorCode));

        holder.label.setBackground(grad);

        // The lambda captures the position passed to this bind and sends that same index back with
        // the item.
        holder.label.setOnClickListener(view -> {
            listener.markAttendance(monthlyAttendanceArray.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return monthlyAttendanceArray.size();
    }

}
