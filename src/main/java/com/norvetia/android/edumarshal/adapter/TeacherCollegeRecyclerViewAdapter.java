/*
 * Binds a RecyclerView of students for extra lectures. Each row shows a name and a roll number,
 * followed by one checkbox and one coloured label for each entry in extraLec. Row data comes only
 * from extraAttendanceModelList. Ticking a box writes the checked flag into that student's label
 * model and the selected flag into the row model, then reports the lecture index to the
 * OnItemClicked callback. Tapping the roll number opens the student's profile.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AttendeeProfileActivity;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabelModel;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.ExtraAttendanceModelList;

import java.util.ArrayList;

/**
 * The item count and all bound data come from extraAttendanceModelList. Most other constructor
 * lists are stored but not read in these methods.
 */
public class TeacherCollegeRecyclerViewAdapter extends RecyclerView.Adapter<TeacherCollegeRecyclerViewAdapter.MyViewHolder> {
    private ArrayList<String> holidayDateList;
    private Context context;
    private ArrayList<CheckModelClass> stName;
    private ArrayList<CheckModelClass> admissionNumber;
    private ArrayList<String> attendanceId;
    private ArrayList<String> attendanceUserId;
    private ArrayList<AbsentModelClass> isAbsent;
    private ArrayList<String> attendanceMarkedTypeArray;
    private ArrayList<AttendanceLabelModel> attendance_label;
    private String subjectIdIndex;
    private String newFormatedDate;
    private String batchIdIndex;
    private int subSubjectIdIndex;
    private String accessToken, contextId, roleId;
    private ArrayList<String> extraLabel;
    private ArrayList<ExtraAttendanceModelList> extraAttendanceModelList;
    ArrayList<String> extraLec;
    TeacherCollegeChildAdapter teacherCollegeChildAdapter;
    private OnItemClicked onClick;

    /**
     * Receives the lecture index (the column) of a tapped checkbox, not the row position.
     */
    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView student_name,adm_no;
        LinearLayout multiTextView;

        public MyViewHolder(View itemView) {
            super(itemView);

            student_name = itemView.findViewById(R.id.student_name);
            adm_no = itemView.findViewById(R.id.adm_no);
            multiTextView = itemView.findViewById(R.id.multi_text_view);
        }
    }

    /**
     * This must be called before any checkbox is tapped, because the click handler calls onClick
     * without a null check.
     */
    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }

    public TeacherCollegeRecyclerViewAdapter(Context context, ArrayList<CheckModelClass> stName, ArrayList<CheckModelClass> admissionNumber, ArrayList<String> attendanceId, ArrayList<String> attendanceUserId, ArrayList<AbsentModelClass> isAbsent, String newFormatedDate, String batchIdIndex, String subjectIdIndex, ArrayList<AttendanceLabelModel> attendance_label, ArrayList<String> attendanceType, int subSubjectIdIndex, String accessToken, String contextId, String roleId, ArrayList<String> extraLabel, ArrayList<ExtraAttendanceModelList> extraLec_a, ArrayList<String> extraLecture) {
        this.context = context;
        this.stName = stName;
        this.admissionNumber = admissionNumber;
        this.isAbsent = isAbsent;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.attendanceMarkedTypeArray = attendanceType;
        this.attendance_label = attendance_label;
        this.subjectIdIndex = subjectIdIndex;
        this.newFormatedDate = newFormatedDate;
        this.batchIdIndex = batchIdIndex;
        this.subSubjectIdIndex = subSubjectIdIndex;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.roleId = roleId;
        this.extraLabel = extraLabel;
        this.extraAttendanceModelList = extraLec_a;
        this.extraLec = extraLecture;
    }

    /**
     * Every row uses one layout, and the per-lecture views are added later by addView.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_college_attendance, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Binds text and the profile link from the model at position, then rebuilds the lecture
     * checkboxes using the model's current position value.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.student_name.setText(extraAttendanceModelList.get(position).getStudentNameArray());
        holder.adm_no.setText(extraAttendanceModelList.get(position).getRollNumber());
        // The listener captures position at bind time. The profile receives the model's student id
        // as "userid" with the stored token, context id and role id.
        holder.adm_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent attendeeIntent = new Intent(context, AttendeeProfileActivity.class);
                attendeeIntent.putExtra("accessToken", accessToken);
                attendeeIntent.putExtra("userid", extraAttendanceModelList.get(position).getStudentIdArray());
                attendeeIntent.putExtra("contextId", contextId);
                attendeeIntent.putExtra("roleId", roleId);
                attendeeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(attendeeIntent);
            }
        });
        // This value is used as an index into extraAttendanceModelList inside addView, so it must
        // be a valid index.
        int checkBoxpos = extraAttendanceModelList.get(position).getCurrentPosition();
        addView(holder, position, checkBoxpos);
    }

    /**
     * The number of pairs built is extraLec.size(), so each row model's label list and marked-type
     * list must have at least that many entries.
     */
    private void addView(MyViewHolder holder, int position, int checkBoxPos) {
        Log.d("checkBoxPos", String.valueOf(checkBoxPos));
        Log.d("position", String.valueOf(position));
        // A recycled holder still holds the previous row's checkboxes and labels. Without clearing
        // them, the views would pile up on every rebind.
        holder.multiTextView.removeAllViews();
        CheckBox[] checkBoxes = new CheckBox[extraLec.size()];
        TextView[] textViews = new TextView[extraLec.size()];
        ExtraAttendanceModelList e_m = extraAttendanceModelList.get(position);
        for (int i = 0; i < extraLec.size(); i++) {
            checkBoxes[i] = new CheckBox(context);
            // Position and index are joined as text before parsing. Position 2 with index 0 gives
            // "20", which becomes 20, and position 12 with index 3 gives 123.
            checkBoxes[i].setTag(Integer.parseInt(""+ position + i));
            checkBoxes[i].setId(Integer.parseInt(""+ position + i));
            ExtraAttendanceModelList e_m1 = extraAttendanceModelList.get(checkBoxPos);
            // This is set before the click listener exists, and only clicks trigger the listener,
            // so restoring the state does not write back to the model.
            checkBoxes[i].setChecked(e_m.getAttendanceLabel().get(i).getChecked());

            textViews[i] = new TextView(context);
            textViews[i].setText(e_m.getAttendanceLabel().get(i).getText());
            textViews[i].setTag(position);
            String attendanceTypeMarked = e_m.getAttendanceMarkedType().get(i);
            // "1", "2" and "3" pick dashed, red and present-style circles. Any other value leaves
            // the label with no background.
            switch (attendanceTypeMarked) {
                case "1":
                    textViews[i].setBackgroundResource(R.drawable.circular_text_view_dash);
                    break;
                case "2":
                    textViews[i].setBackgroundResource(R.drawable.circular_text_view_red);
                    break;
                case "3":
                    textViews[i].setBackgroundResource(R.drawable.circle_present_list);
                    break;
            }

            // The size and padding are raw pixels, not dp, so the 90x90 circle looks smaller on
            // denser screens.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(90, 90);
            textViews[i].setTextColor(context.getResources().getColor(R.color.white));
            textViews[i].setPadding(30, 20, 30, 20);
            textViews[i].setLayoutParams(lp);

            holder.multiTextView.addView(checkBoxes[i]);
            holder.multiTextView.addView(textViews[i]);
            holder.multiTextView.setTag(i);
            final int finalI = i;
            // Because this is a click listener rather than a check-change listener, only user taps
            // reach it. It reads the checkbox's new state after the toggle.
            checkBoxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraAttendanceModelList model_list = extraAttendanceModelList.get(position);
                    if (checkBoxes[finalI].isChecked()) {
                        e_m.getAttendanceLabel().get(finalI).setChecked(true);
                        model_list.setSelected(true);
                    } else {
                        e_m.getAttendanceLabel().get(finalI).setChecked(false);
                        model_list.setSelected(false);
                    }
                    // The callback receives finalI, the lecture column. Callers that need the
                    // student must track the row some other way.
                    onClick.onItemClick(finalI);
                }
            });
        }
    }

    /**
     * The row count matches extraAttendanceModelList, so onBindViewHolder's position always
     * indexes that list.
     */
    @Override
    public int getItemCount() {
        return extraAttendanceModelList.size();
    }
}
