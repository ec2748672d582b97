/*
 * Binds one list row per student for marking attendance at a college extracurricular activity.
 * Each row shows an underlined admission number, a name and a checkbox. The label "P", "A" or
 * another value decides the checkbox: already present and locked, selectable by the teacher, or
 * locked and unchecked. Selections on absent rows are kept by position in checkedPositions and
 * copied into the shared attendance_ac list, so the caller can read attendance_ac to see which
 * absent students were ticked. Tapping an admission number opens that student's profile with the
 * user id at the same position in attendanceUserId.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.Interface.IAttendanceInterface;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AttendeeProfileActivity;
import com.norvetia.android.edumarshal.activities.TeacherCollegeAttendance;
import com.norvetia.android.edumarshal.activities.TeacherCollegeExtraCirAttendance;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabelModel;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * All list arguments are parallel and indexed by row position, so each must be at least as long as
 * stName.
 */
public class TeacherCollegeExtraCirAttendanceAdapter extends ArrayAdapter {
    IAttendanceInterface attendanceInterface;
    ArrayList<CheckModelClass> stName;
    ArrayList<CheckModelClass> admissionNumber;
    private ArrayList<String> holidayDateList;
    Context context;
    String newFormatedDate;
    ArrayList<String> attendanceId;
    ArrayList<CheckModelClass> attendanceUserId;
    ArrayList<AbsentModelClass> isAbsent;
    TeacherCollegeAttendance teacherCollegeAttendance;
    String batchId;
    ArrayList<String> organizationId;
    private String accessToken, userIdString, roleId, contextId;
    String subjectId;
    ArrayList<AttendanceLabelModel> attendance_Label;
    ArrayList<String> attendanceMarkedTypeArray;
    int subSubjectIdIndex;
    // selection state of each row's checkbox
    ArrayList<CheckModelClass> attendance_ac;
    // positions of absent rows the teacher has checked
    private final Set<Integer> checkedPositions = new HashSet<>();

    DialogsUtils dialogsUtils;
    Url apiUrl;
    String partUrl;
    private String formattedDate;
    private String presentDate;
    public static boolean isESelect = false;
    public static boolean isCompulsoryLec = false;
    public static boolean isFirstLec;

    /**
     * The activity is both the adapter's context and the attendance interface, so it must
     * implement IAttendanceInterface for the field assignment to compile. stName is passed to the
     * superclass, so the row count is stName's size.
     */
    public TeacherCollegeExtraCirAttendanceAdapter(TeacherCollegeExtraCirAttendance attendanceInterface, ArrayList<CheckModelClass> stName, ArrayList<CheckModelClass> admissionNumber, ArrayList<String> attendanceId, ArrayList<CheckModelClass> attendanceUserId, ArrayList<AbsentModelClass> isAbsent, String newFormatedDate, String batchId, ArrayList<String> organizationId, String accessToken, String userIdString, String roleId, String contextId, ArrayList<String> holidayDateList, String subjectId, ArrayList<AttendanceLabelModel> attendance_label, ArrayList<String> attendanceMarkedType, int subSubjectIdIndex, ArrayList<CheckModelClass> attendance_ac) {
        super(attendanceInterface, R.layout.attendance_studentnameac_listview, stName);
        this.attendanceInterface = attendanceInterface;
        this.stName = stName;
        this.holidayDateList = holidayDateList;
        this.admissionNumber = admissionNumber;
        this.newFormatedDate = newFormatedDate;
        this.context = attendanceInterface;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.isAbsent = isAbsent;
        this.batchId = batchId;
        this.organizationId = organizationId;
        this.accessToken = accessToken;
        this.userIdString = userIdString;
        this.roleId = roleId;
        this.contextId = contextId;
        this.subjectId = subjectId;
        this.attendance_Label = attendance_label;
        this.attendanceMarkedTypeArray = attendanceMarkedType;
        this.subSubjectIdIndex = subSubjectIdIndex;
        this.attendance_ac = attendance_ac;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView admiNum, studentName;
        CheckBox checkBox;
        LinearLayout checkBoxBg;
    }

    /**
     * A row comes from convertView when the ListView recycles one, otherwise from a newly inflated
     * layout; all row content is then rebound for the current position.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // These four fields are recomputed on every row bind, so they always hold the values from
        // the most recent call.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        formattedDate = Utils.dateFormatddmmyy();
        presentDate = Utils.dateFormatyymmdd();
        // The click listener below is attached only here, at inflation, so it cannot capture
        // position and must read it from the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.attendance_studentnameac_listview, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.admiNum = convertView.findViewById(R.id.text1);
            viewHolder.studentName = convertView.findViewById(R.id.text2);
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            viewHolder.checkBoxBg = convertView.findViewById(R.id.checkbox_bg);
            // A tag of 4 opens the profile for attendanceUserId.get(4).getName(), along with the
            // stored token, context id and role id.
            viewHolder.admiNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position1 = (int) v.getTag();
                    Intent attendeeIntent = new Intent(getContext(), AttendeeProfileActivity.class);
                    attendeeIntent.putExtra("accessToken", accessToken);
                    attendeeIntent.putExtra("userid", attendanceUserId.get(position1).getName());
                    attendeeIntent.putExtra("contextId", contextId);
                    attendeeIntent.putExtra("roleId", roleId);
                    attendeeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(attendeeIntent);
                }
            });

            // The holder is the untagged tag that the else branch casts back. The keyed tags store
            // the same child views separately.
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.text1, viewHolder.admiNum);
            convertView.setTag(R.id.text2, viewHolder.studentName);
            convertView.setTag(R.id.checkbox, viewHolder.checkBox);
            convertView.setTag(R.id.checkbox_bg, viewHolder.checkBoxBg);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // a recycled row must not report checks to its previous position
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The click listener reads this tag, so it must be set again on every bind or a recycled
        // row would open the previous student's profile.
        viewHolder.admiNum.setTag(position);
        viewHolder.admiNum.setText(admissionNumber.get(position).getName());
        viewHolder.admiNum.setPaintFlags(viewHolder.admiNum.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.studentName.setText(stName.get(position).getName());
        // Present students are shown checked, disabled and green, and are marked unselected in
        // attendance_ac, so only absent students the teacher ticks count as selected.
        if (attendance_Label.get(position).getAttendanceLabel().equals("P")) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.checkBox.setEnabled(false);
            attendance_ac.get(position).setSelected(false);
            viewHolder.checkBoxBg.setBackgroundColor(getContext().getResources().getColor(R.color.green_bg));
        } else if (attendance_Label.get(position).getAttendanceLabel().equals("A")) {
            // The checked state comes from checkedPositions rather than from the recycled
            // checkbox. It is set while no listener is attached, so setChecked here does not add
            // or remove positions.
            boolean checked = checkedPositions.contains(position);
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.setChecked(checked);
            viewHolder.checkBoxBg.setBackgroundColor(getContext().getResources().getColor(R.color.background_white));
            attendance_ac.get(position).setSelected(checked);
            // The lambda captures the current position. The listener is cleared before each
            // rebind, so after recycling only the newest position is updated.
            viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    checkedPositions.add(position);
                    attendance_ac.get(position).setSelected(true);
                } else {
                    checkedPositions.remove(position);
                    attendance_ac.get(position).setSelected(false);
                }
            });
        } else {
            // For any other label the checkbox is unchecked and locked, and neither the background
            // nor the attendance_ac entry is changed here.
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setEnabled(false);
        }
        return convertView;
    }

    /**
     * Returns the index of the first entry whose name contains the given text, so "12" matches
     * both "12" and "512". If no entry matches, it returns 1000000000, which no index in
     * attendanceUserId can equal.
     */
    private int getIndex(String name) {
        for (CheckModelClass cmc : attendanceUserId) {
            if (cmc.getName() != null && cmc.getName().contains(name)) {
                return attendanceUserId.indexOf(cmc);
            }
        }
        return 1000000000;
    }
}
