/*
 * Shows one row per attendance record with the admission number, name, profile picture and a
 * circular attendance label, and colours each row by holiday status or by the record's marked
 * type. The hosting TeacherNdimAttendance activity is both the context and the
 * IAttendanceInterface listener: the call button forwards the mobile number through call(), and a
 * tap on the label changes the record in place and passes it to addUser(). After each tap,
 * notifyItemChanged makes bind run again, so the row's colours always follow the changed record.
 * On a date found in holidayDateList every row shows "H" and taps on the label are ignored.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAttendanceInterface;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeacherNdimAttendance;
import com.norvetia.android.edumarshal.model.AssignmentModel;
import com.norvetia.android.edumarshal.model.AttendanceModel;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// Adapter class for displaying a list of attendance records in a RecyclerView
public class AttendanceListNewAdapter extends RecyclerView.Adapter<AttendanceListNewAdapter.MyViewHolder> {

    /**
     * Backing list: getItemCount returns its size, and bind reads the element at each row
     * position; tapping a label changes those same element objects through their setters.
     */
    ArrayList<AttendanceModel> attendanceListData;
    ArrayList<AssignmentModel> assignments;
    private ArrayList<String> currentList;
    /**
     * Holds the same activity instance as listener; bind uses it for Picasso and for colour and
     * colour-state-list lookups.
     */
    Context context;
    String newFormatedDate;
    private IAttendanceInterface listener;
    private String returnType;
    ArrayList<String> holidayDateList;

    // Constructor to initialize the AttendanceListNewAdapter with context and list of data
    public AttendanceListNewAdapter(TeacherNdimAttendance context, ArrayList<AttendanceModel> attendanceListData, ArrayList<String> holidayDateList, String newFormatedDate) {
        this.context = context; // Setting the context
        // This assignment compiles only because TeacherNdimAttendance implements
        // IAttendanceInterface, so both callbacks go to the activity that created the adapter.
        this.listener = (TeacherNdimAttendance) context;
        this.attendanceListData = attendanceListData;
        this.holidayDateList=holidayDateList;
        // Matched against holidayDateList with contains(), which uses String.equals, so it must be
        // in the same text format as the list entries or no date will ever count as a holiday.
        this.newFormatedDate=newFormatedDate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating the layout for each item
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_studentname_rv, parent, false);
        return new MyViewHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // All row setup happens in bind, which also attaches fresh click listeners capturing this
        // position's record, replacing any left from an earlier record.
        holder.bind(attendanceListData.get(position));
    }

    @Override
    public int getItemCount() {
        return attendanceListData.size();
    }

    // Inner class to hold the views of each item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView admissionNumber, studentName, attendanceLabel;
        Button call_button;
        CircularImageView imageView;

        // Constructor to initialize the views
        public MyViewHolder(View view) {
            super(view);
            admissionNumber = view.findViewById(R.id.text1);
            studentName = view.findViewById(R.id.text2);
            attendanceLabel = view.findViewById(R.id.text3);
            imageView = view.findViewById(R.id.imageViewIcon);
            call_button = view.findViewById(R.id.call_button);
        }

        /**
         * ViewHolders are reused for other positions, so every path below sets the label text
         * colour and background and the name and number colours again; otherwise values from the
         * previously bound record would remain on screen.
         */
        private void bind(AttendanceModel attendance) {
            attendanceLabel.setText(attendance.getAttendanceLabel());
            admissionNumber.setText(attendance.getAdmissionNumber());
            // OR-ing the flag keeps the text view's existing paint flags and only adds the
            // underline.
            admissionNumber.setPaintFlags(admissionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            studentName.setText(attendance.getStudentName());
            studentName.setTextColor(Utils.randomColor());

            // The id is appended to base_url + "fileblob/" to form the image URL; the avatar
            // drawable shows while loading and again if loading fails.
            String imageNameId = attendance.getProfilePictureId();
            // Load profile picture using Picasso library
            Picasso.with(context)
                    .load(Constants.base_url + "fileblob/" + imageNameId)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(imageView);

            // Check if the selected date is in the holiday list
            if (holidayDateList.contains(newFormatedDate)) {
                // Only the displayed text changes to "H"; the record's own attendance label is
                // left as it is.
                attendanceLabel.setText("H");
                attendanceLabel.setTextColor(context.getResources().getColor(R.color.white));
                attendanceLabel.setBackgroundResource(R.drawable.circular_textview_holiday);
                studentName.setTextColor(context.getResources().getColor(R.color.att_holiday));
                admissionNumber.setTextColor(context.getResources().getColor(R.color.att_holiday));

            } else {
                // Gray defaults are applied first, so any record whose marked type is not "1", "2"
                // or "3" stays gray whatever its label is.
                attendanceLabel.setTextColor(context.getResources().getColor(R.color.white));
                attendanceLabel.setBackgroundResource(R.drawable.circular_text_view_absent_gray);
                call_button.setBackgroundTintList(context.getResources().getColorStateList(R.color.gray));
                studentName.setTextColor(context.getResources().getColor(R.color.gray));
                admissionNumber.setTextColor(context.getResources().getColor(R.color.gray));
                // Set attendance label colors based on attendance marked type
                if (attendance.getAttendanceMarkedType().equals("1")) {
                    attendanceLabel.setTextColor(context.getResources().getColor(R.color.white));
                    attendanceLabel.setBackgroundResource(R.drawable.circular_text_view_dash);
                    call_button.setBackgroundTintList(context.getResources().getColorStateList(R.color.dash_color));
                    studentName.setTextColor(context.getResources().getColor(R.color.dash_color));
                    admissionNumber.setTextColor(context.getResources().getColor(R.color.dash_color));

                } else if (attendance.getAttendanceMarkedType().equals("3")) {
                    attendanceLabel.setTextColor(context.getResources().getColor(R.color.white));
                    attendanceLabel.setBackgroundResource(R.drawable.circle_present_list);
                    call_button.setBackgroundTintList(context.getResources().getColorStateList(R.color.present_color));
                    studentName.setTextColor(context.getResources().getColor(R.color.present_color));
                    admissionNumber.setTextColor(context.getResources().getColor(R.color.present_color));

                } else if (attendance.getAttendanceMarkedType().equals("2")) {
                    attendanceLabel.setTextColor(context.getResources().getColor(R.color.white));
                    attendanceLabel.setBackgroundResource(R.drawable.circular_text_view_red);
                    call_button.setBackgroundTintList(context.getResources().getColorStateList(R.color.absent_color));
                    studentName.setTextColor(context.getResources().getColor(R.color.absent_color));
                    admissionNumber.setTextColor(context.getResources().getColor(R.color.absent_color));

                } else if (attendance.getAttendanceLabel().equals("L")) {

                } else if (attendance.getAttendanceLabel().equals("LA")) {

                } else if (attendance.getAttendanceLabel().equals("LR")) {

                } else if (attendance.getAttendanceLabel().equals("P")) {

                } else if (attendance.getAttendanceLabel().equals("A")) {

                } else if (attendance.getAttendanceLabel().equals("H")) {

                } else {
                    attendanceLabel.setTextColor(context.getResources().getColor(R.color.white));
                    attendanceLabel.setBackgroundResource(R.drawable.circular_text_view_absent_gray);
                    call_button.setBackgroundTintList(context.getResources().getColorStateList(R.color.gray));
                    studentName.setTextColor(context.getResources().getColor(R.color.gray));
                    admissionNumber.setTextColor(context.getResources().getColor(R.color.gray));
                }

            }

            // Show the call button only for absent students with a phone number
            if (!attendance.getMobileNumber().equals("null") && !attendance.getMobileNumber().equals("")&&attendance.getAttendanceMarkedType().equals("2")) {
                // Visible only when the number is neither the literal text "null" nor empty and
                // the marked type is "2"; for example, type "3" with a valid number hides the
                // button.
                call_button.setVisibility(View.VISIBLE);
            } else {
                // Hide the call button otherwise
                call_button.setVisibility(View.GONE);
            }

            // Set an OnClickListener to the button
            call_button.setOnClickListener(view -> listener.call(attendance.getMobileNumber()));

            // The label acts as a toggle on non-holiday dates; on a holiday the click changes
            // nothing and no listener call is made.
            attendanceLabel.setOnClickListener(view -> {
                // Toggle between present and absent unless the date is a holiday
                if (!holidayDateList.contains(newFormatedDate)){
                    // Cycle from the current type: "1" gives label "P", isAbsent 0, type "3"; "3"
                    // gives "A", 1, "2"; any other type, such as "2", gives "P", 0, "3". So
                    // repeated taps starting from "1" go 1→3→2→3→2.
                    attendance.setAttendanceLabel(attendance.getAttendanceMarkedType().equals("1") ? "P" : (attendance.getAttendanceMarkedType().equals("3") ? "A" : "P"));
                    attendance.setIsAbsent(attendance.getAttendanceMarkedType().equals("1") ? 0 : (attendance.getAttendanceMarkedType().equals("3") ? 1 : 0));
                    // The type must be overwritten last, because the two lines above read the old
                    // type; if this line ran first, "1" would become "3" and then be read as "A"
                    // with isAbsent 1.
                    attendance.setAttendanceMarkedType(attendance.getAttendanceMarkedType().equals("1") ? "3" : (attendance.getAttendanceMarkedType().equals("3") ? "2" : "3"));
                    // The activity receives the already-changed record object, not a copy.
                    listener.addUser(attendance);
                    // Rebinds only this row so the new type's colours and the call-button
                    // visibility are applied.
                    notifyItemChanged(getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
