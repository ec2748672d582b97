/*
 * Supplies the views for a subject spinner from a list of subject names. The closed spinner shows
 * the name at the chosen position, while the open dropdown shows every name except the first,
 * whose row is hidden. Both paths inflate a fresh row on each call and ignore convertView.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class DiarySubjectSpinnerAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    TextView subject;
    Context context;
    ArrayList<String> subName;
    ArrayList<String> subjectId;

    /**
     * Only subName feeds the ArrayAdapter and the rows; subjectId is kept alongside it at matching
     * positions.
     */
    public DiarySubjectSpinnerAdapter(Activity context, ArrayList<String> subName, ArrayList<String> subjectId) {
        // Providing Layout To ArrayAdapter
        super(context, R.layout.diary_subject_name_spinner, subName);
        this.context = context;
        this.subName = subName;
        this.subjectId = subjectId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View listViewItem = inflater.inflate(R.layout.diary_subject_name_spinner, parent, false);
        subject = (TextView) listViewItem.findViewById(R.id.text1);
        subject.setTag(position);

        String currentBatch = subName.get(position);

        // The first entry is hidden in the dropdown list
        if (position == 0) {
            // Every dropdown row is inflated fresh, so the hidden state set here never carries
            // over to another position.
            subject.setVisibility(View.GONE);
        }
        subject.setText(currentBatch);

        // Makes each dropdown row span the full width of the list while taking only the height of
        // its text.
        listViewItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return listViewItem;
    }

    // stuff in the normal Spinner (closed state)
    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View listViewItem = inflater.inflate(R.layout.diary_subject_name_spinner, parent, false);
        subject = (TextView) listViewItem.findViewById(R.id.text1);
        subject.setTag(position);

        String currentBatch = subName.get(position);

        subject.setText(currentBatch);

        return listViewItem;

    }
}
