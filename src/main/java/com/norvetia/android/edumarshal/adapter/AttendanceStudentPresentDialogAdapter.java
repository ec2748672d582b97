/*
 * Shows each student with a checkbox and an SMS number in a RecyclerView, working on five parallel
 * lists indexed by the same position. The list of names sets the row count and also holds each
 * row's selected flag, so a row that is rebound shows its last state. Checking a row copies that
 * student's user id and number into the two updated lists at the same index. Unchecking puts
 * entries with empty names there instead, so the indexes stay aligned. Every list must hold at
 * least as many entries as the list of names.
 */
package com.norvetia.android.edumarshal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

public class AttendanceStudentPresentDialogAdapter extends RecyclerView.Adapter<AttendanceStudentPresentDialogAdapter.MyViewHolder> {
    TeachersAttendanceActivity context;
    ArrayList<CheckModelClass> stName;
    ArrayList<CheckModelClass> smsMobileNum;
    ArrayList<CheckModelClass> userIdList;
    ArrayList<CheckModelClass> updatedSmsNumber;
    ArrayList<CheckModelClass> updatedUserId;

    /**
     * The lists are kept by reference, so click changes land directly in the caller's lists. The
     * two updated lists must already have an entry at each position, because the click handler
     * calls set() and never add().
     */
    public AttendanceStudentPresentDialogAdapter(TeachersAttendanceActivity activity, ArrayList<CheckModelClass> studentNameArray1, ArrayList<CheckModelClass> studentNameArray2, ArrayList<CheckModelClass> studentNameArray3, ArrayList<CheckModelClass> updatedSmsNumberArray, ArrayList<CheckModelClass> updatedUserIdArray) {
        this.context = activity;
        this.stName = studentNameArray1;
        this.smsMobileNum = studentNameArray2;
        this.userIdList = studentNameArray3;
        this.updatedSmsNumber = updatedSmsNumberArray;
        this.updatedUserId = updatedUserIdArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_present_recycler_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Set the data to textview and checkbox

        final String mobile = "null";
        final String name = "-";
        final String remainsSMS = "";
        holder.studentName.setText(stName.get(position).getName());
        // The row's position is stored on the checkbox so the click handler reads the index this
        // view was last bound to.
        holder.checkBox.setTag(position);
        Boolean bool1 = stName.get(position).isSelected();
        holder.checkBox.setChecked(bool1);
        // A number equal to "null", "", or "-" counts as missing. For example, "null" is shown as
        // "-" and the checkbox is disabled, so that student can never be added to the updated
        // lists.
        if (smsMobileNum.get(position).getName().equals(mobile) || smsMobileNum.get(position).getName().equals(remainsSMS) || smsMobileNum.get(position).getName().equals(name)) {
            holder.smsMobileNum.setText(name);
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
            holder.smsMobileNum.setText(smsMobileNum.get(position).getName());
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int getPosition = (Integer) cb.getTag();

                if (cb.isChecked()) {
                    // Each change puts a new model into the updated lists instead of editing an
                    // existing one, so the entries at that index are replaced outright.
                    updatedUserId.set(getPosition, new CheckModelClass(userIdList.get(getPosition).getName()));
                    updatedSmsNumber.set(getPosition, new CheckModelClass(smsMobileNum.get(getPosition).getName()));
                    stName.get(getPosition).setSelected(true);
                } else {
                    // Blank entries are stored rather than removed so later indexes do not shift
                    // down.
                    updatedUserId.set(getPosition, new CheckModelClass(""));
                    updatedSmsNumber.set(getPosition, new CheckModelClass(""));

                    // In this branch isChecked() is false, so the name's selected flag is cleared.
                    stName.get(getPosition).setSelected(cb.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stName.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView studentName;
        TextView smsMobileNum;
        CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            // initialize textview and checkbox
            studentName = itemView.findViewById(R.id.text1);
            smsMobileNum = itemView.findViewById(R.id.text2);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
