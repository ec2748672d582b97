/*
 * Feeds a category spinner from categoryName, which is also the adapter's backing list and so sets
 * the item count. The closed spinner and the drop-down rows both inflate
 * report_card_category_spinner, set black text and tag the label with its position. Only the
 * drop-down hides the entry at position 0.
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

public class ExaminationCategoryAdapter extends ArrayAdapter {
    /**
     * inflater and subject are reassigned on every view call and only hold the latest row.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> categoryId,categoryName;
    private TextView subject;

    public ExaminationCategoryAdapter(Context context, ArrayList<String> categoryId,ArrayList<String> categoryName) {
        super(context, R.layout.report_card_category_spinner, categoryName);
        this.context=context;
        this.categoryId=categoryId;
        this.categoryName=categoryName;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated whenever the inflater is available, and the passed convertView
        // is replaced.
        if(inflater!=null)
            convertView=inflater.inflate(R.layout.report_card_category_spinner, parent, false);
        subject=convertView.findViewById(R.id.category_name);
        subject.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        // The tag stores the row's position on the label view so it can be read back from the
        // view.
        subject.setTag(position);
        String  subjectName;
        // Position 0 still gets its text but is set GONE, so it takes no space in the open
        // drop-down list. Every other position shows its name as usual.
        if(position==0){
            subjectName=categoryName.get(position);
            subject.setVisibility(View.GONE);
        }
        else {
            subjectName=categoryName.get(position);
        }
        subject.setText(subjectName);
        return  convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // The closed spinner shows the selected name, position 0 included, because getCustomView
        // never hides a row.
        convertView=getCustomView(position,convertView,parent);
        return convertView;
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater!=null)
            convertView=inflater.inflate(R.layout.report_card_category_spinner, parent, false);

        subject=convertView.findViewById(R.id.category_name);
        subject.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        subject.setTag(position);
        String name=categoryName.get(position);
        subject.setText(name);
        return convertView;
    }
}
