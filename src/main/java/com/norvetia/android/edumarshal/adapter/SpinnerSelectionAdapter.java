/*
 * Supplies the rows for a spinner over a list of SpinnerSelectionModel items, using one layout for
 * both the closed spinner and its dropdown. Dropdown rows are colored by position and selection:
 * position 0 always gets the dark yellow header style, selected items get the button color with
 * white text, and the rest are white with black text. The closed spinner always shows the item
 * name in black. Each call inflates a fresh view and ignores convertView. The courseName and
 * container fields are overwritten on every call, so they only ever refer to the most recently
 * built row.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.util.ArrayList;

public class SpinnerSelectionAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SpinnerSelectionModel> item;
    private RelativeLayout container;
    private TextView courseName;

    public SpinnerSelectionAdapter(Context applicationContext, ArrayList<SpinnerSelectionModel> l) {
        super(applicationContext, R.layout._spinner_list_adapter_layout, l);
        this.context = applicationContext;
        // The same list is handed to ArrayAdapter, so the base class's count and this adapter's
        // lookups agree.
        this.item = l;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout._spinner_list_adapter_layout, parent, false);
        courseName = view.findViewById(R.id.course_name);
        container = view.findViewById(R.id.container);
        // Position 0 is styled as a header whatever its flag says. With position 3 selected, the
        // row gets a button_color background and white text. With position 3 unselected, it is
        // white with black text.
        container.setBackgroundColor(ContextCompat.getColor(context, (position == 0 ? R.color.dark_yellow_new_ui : (item.get(position).isSelected() ? R.color.button_color : R.color.white))));
        courseName.setTextColor(ContextCompat.getColor(context, (position == 0 ? R.color.text_black : (item.get(position).isSelected() ? R.color.white : R.color.text_black))));
        courseName.setTag(position);
        String name = this.item.get(position).getItemName();

        courseName.setText(name);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses a plain row with no selection coloring.
        return getCustomView(position, convertView, parent);
    }


    private View getCustomView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View selectView = inflater.inflate(R.layout._spinner_list_adapter_layout, parent, false);
        courseName = selectView.findViewById(R.id.course_name);
        courseName.setTag(position);
        String name = this.item.get(position).getItemName();
        courseName.setText(name);
        // Black text is forced here so the closed spinner never carries the white text of a
        // selected dropdown row.
        courseName.setTextColor(ContextCompat.getColor(context, R.color.text_black));

        return selectView;
    }
}
