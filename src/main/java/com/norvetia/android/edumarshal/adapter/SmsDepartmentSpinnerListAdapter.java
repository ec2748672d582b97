/*
 * Spinner adapter for department names, backed by the given string list. Each call inflates a new
 * sms_department_name_spinner row and shows the name at that position. In the dropdown, the text
 * at index 0 is hidden, so the first entry does not appear as a choice but can still appear in the
 * closed spinner when it is selected.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;

import java.util.ArrayList;

public class SmsDepartmentSpinnerListAdapter extends ArrayAdapter {

    TextView department;
    Context context;
    BaseActivity activity;
    ArrayList<String> departmentName;
    LayoutInflater inflater;

    public SmsDepartmentSpinnerListAdapter(Context context, ArrayList<String> departmentName) {
        super(context, R.layout.sms_department_name_spinner, departmentName);
        this.context = context;
        this.activity = activity;
        this.departmentName = departmentName;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is not reused. The shared department
        // field ends up pointing at the last row built.
        View view = inflater.inflate(R.layout.sms_department_name_spinner, parent, false);
        department = view.findViewById(R.id.text1);
        department.setTag(position);
        String DepartmentName = departmentName.get(position);
        // Only the text view is set to GONE. The row for index 0 is still inflated and returned.
        if (position == 0){
            department.setVisibility(View.GONE);
        }
        department.setText(DepartmentName);
        return view;
    }

    /**
     * Builds the closed spinner's view. Every index is shown here, including 0, so the first entry
     * can appear as the current value.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sms_department_name_spinner, parent, false);
        department = view.findViewById(R.id.text1);
        department.setTag(position);
        String departmentname = departmentName.get(position);
        department.setText(departmentname);
        return view;
    }
}
