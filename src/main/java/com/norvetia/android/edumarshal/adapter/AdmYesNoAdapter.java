/*
 * Fills a spinner with the entries of admYesNoArray, using the shared single-TextView spinner
 * layout for both the closed view and the drop-down rows. Every call inflates a new view and
 * writes the entry at the given position into it. admYesNoArray also goes to super, so its size is
 * the item count. The closed view differs from the drop-down rows only in that its text colour is
 * set to text_black.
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

public class AdmYesNoAdapter extends ArrayAdapter {
    Context context;
    LayoutInflater inflater;
    private TextView VehicleNameTv;
    ArrayList<String> admYesNoArray;
    ArrayList<String> admYesNoIdArray;

    public AdmYesNoAdapter(Context context, ArrayList<String> admYesNoArray,
                           ArrayList<String> admYesNoIdArray) {
        // admYesNoArray sets getCount(), so every position below is a valid index into it.
        super(context, R.layout.visitor_rating_spinner, admYesNoArray);

        this.context = context;
        this.admYesNoArray = admYesNoArray;
        this.admYesNoIdArray = admYesNoIdArray;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.visitor_rating_spinner, prnt, false);

        VehicleNameTv = customView.findViewById(R.id.vehicle_name);
        // The position is stored on the TextView so code holding the view can find its index.
        VehicleNameTv.setTag(position);

        String vehicleName = admYesNoArray.get(position);
        VehicleNameTv.setText(vehicleName);

        return customView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed spinner's view is built by getCustomView.
        return getCustomView(position, convertView, parent);

    }

    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        View view;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);

        VehicleNameTv = view.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);

        String vehicleName = admYesNoArray.get(position);

        VehicleNameTv.setText(vehicleName);
        // Only the closed-spinner view gets this colour; drop-down rows keep the colour from the
        // layout.
        VehicleNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));

        return view;

    }


}
