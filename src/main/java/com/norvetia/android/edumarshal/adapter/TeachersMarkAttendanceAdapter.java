/*
 * Lists staff members for a teacher's attendance screen, showing each person's photo, name,
 * employee number and a round badge for the current attendance label. Each row is built from one
 * MonthlyAttendance entry and only the first entry of its attendance range list. Tapping the badge
 * opens TeacherMarkLeavePopup for that entry and its position, with the hosting
 * TeachersMarkAttendanceActivity as the context.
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

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeachersMarkAttendanceActivity;
import com.norvetia.android.edumarshal.dialog.TeacherMarkLeavePopup;
import com.norvetia.android.edumarshal.model.MonthlyAttendance;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeachersMarkAttendanceAdapter extends RecyclerView.Adapter<TeachersMarkAttendanceAdapter.MyViewHolder>{
    TeachersMarkAttendanceActivity context;
    ArrayList<MonthlyAttendance> monthlyAttendanceArray;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView st_name,st_admission_no,label;
        ImageView st_image;

        public MyViewHolder(View view) {
            super(view);
            st_name=view.findViewById(R.id.st_name);
            st_admission_no=view.findViewById(R.id.st_admission_no);
            label=view.findViewById(R.id.label);
            st_image=view.findViewById(R.id.st_image);

        }}
    public TeachersMarkAttendanceAdapter(TeachersMarkAttendanceActivity context,ArrayList<MonthlyAttendance> monthlyAttendanceArray) {
        this.context = context;
        this.monthlyAttendanceArray = monthlyAttendanceArray;
    }

    private RecyclerView.RecycledViewPool viewPool
            = new RecyclerView.RecycledViewPool();


    public TeachersMarkAttendanceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teachers_attendance_list, parent, false);

        return new MyViewHolder(v);
    }

    public void onBindViewHolder(TeachersMarkAttendanceAdapter.MyViewHolder holder, int position) {
        // The photo URL is Constants.base_url plus "fileblob/" plus the profile picture id; the
        // avatar drawable shows while loading and also if loading fails.
        Picasso.with(context)
                .load(Constants.base_url+"fileblob/"+monthlyAttendanceArray.get(position).getProfilePictureId())
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.st_image);
        // Each line is a coloured caption followed by a value in black text, joined by setText and
        // then append.
        holder.st_name.setText(Utils.returnSpannableText("Name :", ContextCompat.getColor(context, R.color.button_color)));
        holder.st_name.append(Utils.returnSpannableText(monthlyAttendanceArray.get(position).getName(), ContextCompat.getColor(context, R.color.text_black)));
        holder.st_admission_no.setText(Utils.returnSpannableText("Emp. No :", ContextCompat.getColor(context, R.color.button_color)));
        holder.st_admission_no.append(Utils.returnSpannableText(monthlyAttendanceArray.get(position).getAdmissionNumber(), ContextCompat.getColor(context, R.color.text_black)));

        // Assumes every entry has at least one attendance range; only index 0 sets the badge text
        // and colour.
        holder.label.setText(monthlyAttendanceArray.get(position).getAttendanceRangeArray().get(0).getAttendanceLable());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // A colour that arrives as the literal text "null" is replaced by a fixed fallback colour.
        // Any other value goes to Color.parseColor as is, which throws IllegalArgumentException if
        // the text is not a colour.
        gradientDrawable.setColor(Color.parseColor(monthlyAttendanceArray.get(position).getAttendanceRangeArray().get(0).getColor().equals("null")?"#F0C54E":monthlyAttendanceArray.get(position).getAttendanceRangeArray().get(0).getColor()));
        holder.label.setBackground(gradientDrawable);
        holder.label.setOnClickListener(e->{
            // The popup gets the row position as well as the entry, for whatever changes it makes
            // to that row.
            new TeacherMarkLeavePopup().showDialog(context,monthlyAttendanceArray.get(position),position);
        });
    }

    @Override
    public int getItemCount() {
            return monthlyAttendanceArray.size();
    }
}
