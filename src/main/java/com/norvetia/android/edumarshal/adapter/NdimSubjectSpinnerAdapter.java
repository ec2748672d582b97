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

public class NdimSubjectSpinnerAdapter extends ArrayAdapter {
    Context context;
    TextView subject;
    ArrayList<String> subName;
    ArrayList<String> subjectId;
    LayoutInflater inflater;
    BaseActivity activity1;

    public NdimSubjectSpinnerAdapter(Context context, ArrayList<String> subName, ArrayList<String> subjectId) {
        // Passing subName to the superclass ties the spinner's count and items to that list, so
        // subName decides how many rows there are.
        super(context, R.layout.ndim_subject_name_spinner, subName);
        this.context = context;
        this.subName = subName;
        this.subjectId = subjectId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every drop-down position; the shared inflater and subject
        // fields end up holding the last row built.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.ndim_subject_name_spinner, parent, false);
        subject = (TextView) rowView.findViewById(R.id.subject_name);
        // The row's index is stored as the text view's tag.
        subject.setTag(position);
        String name = subName.get(position);
        // the first entry is a placeholder and stays hidden in the drop-down
        if (position == 0) subject.setVisibility(View.GONE);
        // The name is still set on the hidden first entry; only its visibility differs from the
        // other rows.
        subject.setText(name);
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the row from getCustomView, which never hides position 0.
        return getCustomView(position, convertView, parent);
    }

    /**
     * Builds the same row as the drop-down without the position-0 check, so, for example,
     * selecting index 0 shows that entry's name.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.ndim_subject_name_spinner, parent, false);
        subject = (TextView) rowView.findViewById(R.id.subject_name);
        subject.setTag(position);
        String name = subName.get(position);
        subject.setText(name);
        return rowView;
    }

}
