/*
 * Spinner adapter for subject names, built from an Activity with a parallel list of Integer
 * subject ids. getView renders the closed spinner through getCustomView, and getDropDownView
 * renders the open list. Both inflate the subject layout and tag the text view with its position.
 * The first entry is hidden in the drop-down but can still appear as the selected value.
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

public class DiaryClassworkSpinnerAdapter extends ArrayAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> subName;
    TextView subject;
    ArrayList<Integer> subjectId;

    public DiaryClassworkSpinnerAdapter(Activity activity, ArrayList<String> subName, ArrayList<Integer> subjectId) {
        // The count comes from subName alone, so subjectId is expected to line up with it index
        // for index.
        super(activity, R.layout.diary_subject_name_spinner, subName);
        this.context = activity;
        this.subName = subName;
        this.subjectId = subjectId;
    }

    /**
     * A new row is inflated on each call, and the inflater and subject fields are replaced every
     * time, so they only refer to the latest row.
     */
    private View getCustomView(int i, View view, ViewGroup viewGroup) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = this.inflater.inflate(R.layout.diary_subject_name_spinner, viewGroup, false);
        this.subject = (TextView) inflate.findViewById(R.id.text1);
        this.subject.setTag(i);
        this.subject.setText(this.subName.get(i));
        return inflate;
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = this.inflater.inflate(R.layout.diary_subject_name_spinner, viewGroup, false);
        this.subject = (TextView) inflate.findViewById(R.id.text1);
        this.subject.setTag(i);
        String str = this.subName.get(i);
        // The text at position 0 is set to GONE only in the drop-down, so that entry cannot be
        // picked from the open list, though it may still appear as the selection.
        if (i == 0) {
            this.subject.setVisibility(View.GONE);
        }
        this.subject.setText(str);
        // The width matches the parent and the height wraps, so a hidden first row takes up little
        // space.
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return inflate;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        return getCustomView(i, view, viewGroup);
    }
}
