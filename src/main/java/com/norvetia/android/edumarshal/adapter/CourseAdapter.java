/*
 * Supplies a spinner of course names from the list given to the constructor, with course ids kept
 * at matching positions. The closed spinner view and the drop-down rows come from one layout, and
 * only the closed view has its text forced to black.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class CourseAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private TextView courseName;
    private Context context;
    private ArrayList<String> courseNameArray;
    private ArrayList<String> courseNameIdArray;

    public CourseAdapter(Context applicationContext, ArrayList<String> courseNameArray, ArrayList<String> courseNameIdArray) {
        // ArrayAdapter receives the names list, so the item count and getItem both follow it,
        // while the id list stays outside ArrayAdapter.
        super(applicationContext, R.layout.course_spinner_list, courseNameArray);
        this.context = applicationContext;
        this.courseNameArray = courseNameArray;
        this.courseNameIdArray = courseNameIdArray;
    }


    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Each call inflates a new row and ignores convertView. The inflater and courseName fields
        // are overwritten with the latest row's objects.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.course_spinner_list,
                parent, false);
        courseName = row.findViewById(R.id.course_name);
        courseName.setTag(position);
        String company = courseNameArray.get(position);
        courseName.setText(company);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.course_spinner_list, parent, false);
        courseName = row.findViewById(R.id.course_name);
        courseName.setTag(position);
        String company = courseNameArray.get(position);
        courseName.setText(company);
        // This applies to the closed view only; drop-down rows keep the layout's text color.
        courseName.setTextColor(ContextCompat.getColor(context,R.color.text_black));
        return row;
    }
}
