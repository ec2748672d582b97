/*
 * Lists students, each with a checkbox. A ticked or cleared box updates the student's
 * CheckModelClass flag and two caller-owned lists: updatedList holds names and studentIdUpdated
 * holds ids. Rows are recycled through a ViewHolder, and the listener is attached once per row
 * view. The checkbox tag is refreshed on every getView, so that one listener always finds the
 * student currently shown. studentId must line up index for index with stName.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

public class DiaryStudentNameAdapter extends ArrayAdapter {
    BaseActivity activity;
    Context context;
    ArrayList<CheckModelClass> stName;
    ArrayList<String> studentId;
    ArrayList<String> studentIdUpdated;
    ArrayList<String> updatedList;

    /**
     * The position comes from the checkbox tag, not from a captured variable, so one listener
     * instance stays correct as its row is reused for other students.
     */
    class StudentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        StudentCheckedChangeListener() {
        }

        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            int intValue = ((Integer) compoundButton.getTag()).intValue();
            DiaryStudentNameAdapter.this.stName.get(intValue).setSelected(compoundButton.isChecked());
            if (z) {
                // Duplicates are checked by id only. Ticking a student whose id is already in
                // studentIdUpdated adds neither the name nor the id again.
                if (!DiaryStudentNameAdapter.this.studentIdUpdated.contains(DiaryStudentNameAdapter.this.studentId.get(intValue))) {
                    DiaryStudentNameAdapter.this.updatedList.add(DiaryStudentNameAdapter.this.stName.get(intValue).getName());
                    DiaryStudentNameAdapter.this.studentIdUpdated.add(DiaryStudentNameAdapter.this.studentId.get(intValue));
                }
            } else {
                // ArrayList.remove(Object) drops the first equal element and does nothing when
                // none matches, so clearing a student that was never added is harmless.
                DiaryStudentNameAdapter.this.updatedList.remove(DiaryStudentNameAdapter.this.stName.get(intValue).getName());
                DiaryStudentNameAdapter.this.studentIdUpdated.remove(DiaryStudentNameAdapter.this.studentId.get(intValue));
            }
        }
    }

    private static class ViewHolder {
        CheckBox checkbox;
        TextView text;

        private ViewHolder() {
        }
    }

    public DiaryStudentNameAdapter(Context context, ArrayList<CheckModelClass> stName, ArrayList<String> updatedList, ArrayList<String> studentId, ArrayList<String> studentIdUpdated) {
        super(context, R.layout.diary_student_name_listview, stName);
        this.context = context;
        this.stName = stName;
        this.updatedList = updatedList;
        this.studentId = studentId;
        this.studentIdUpdated = studentIdUpdated;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated and given its listener only when there is no view to recycle.
        // Otherwise the cached holder is reused.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diary_student_name_listview, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.text1);
            viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            viewHolder.checkbox.setOnCheckedChangeListener(new StudentCheckedChangeListener());
            view.setTag(viewHolder);
            // The text and checkbox are also stored under their own id keys, alongside the holder
            // in the plain tag.
            view.setTag(R.id.text1, viewHolder.text);
            view.setTag(R.id.checkbox, viewHolder.checkbox);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The tag is updated before setChecked. If the recycled box changes state, the listener
        // then writes this student's own flag back and touches only this student's name and id.
        viewHolder.checkbox.setTag(Integer.valueOf(i));
        viewHolder.text.setText(this.stName.get(i).getName());
        viewHolder.checkbox.setChecked(this.stName.get(i).isSelected());
        return view;
    }
}
