/*
 * Collects a new student's transport details on one tab of the admin add-student screen and writes
 * them into the student model held by the host activity. onCreateView binds the route number and
 * pick-up point fields to a shared TextWatcher, then binds the transport-mode spinner to the
 * model's mode list. Text edits and spinner choices update that model immediately, so nothing is
 * stored in the fragment beyond view and adapter references.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddStudentTabBarActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;

public class STTransportFragment extends Fragment implements TextWatcher {

    private View view;
    private EditText route_number, pick_up_point;
    private Spinner mode_of_transport_spinner;
    private SpinnerSelectionAdapter transportModeAdapter;
    private AdminAddStudentTabBarActivity activity;

    public STTransportFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_st_transport_details, container, false);
        // The host must be an AdminAddStudentTabBarActivity, otherwise this cast throws
        // ClassCastException.
        activity = (AdminAddStudentTabBarActivity) getActivity();
        // Must run before selectModeOfTransport, which uses the spinner view found here.
        initializeUI();
        selectModeOfTransport();
        return view;
    }

    private void initializeUI() {
        route_number = view.findViewById(R.id.route_number);
        route_number.addTextChangedListener(this);
        pick_up_point = view.findViewById(R.id.pick_up_point);
        pick_up_point.addTextChangedListener(this);
        mode_of_transport_spinner = view.findViewById(R.id.mode_of_transport_spinner);

    }

    private void selectModeOfTransport() {
        // The adapter and the selection handler both index the model's transport-mode list, so
        // spinner positions map directly to its items.
        transportModeAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getAddStudentsModel().getTransportMode());
        mode_of_transport_spinner.setAdapter(transportModeAdapter);


        mode_of_transport_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {

                // Clears every mode's flag, then flags only the chosen item, keeping at most one
                // mode selected.
                activity.getAddStudentsModel().getTransportMode().forEach(batchModel ->
                        batchModel.setSelected(false));
                // An item whose id is "0" stays unflagged, so choosing it leaves no mode selected.
                if (!activity.getAddStudentsModel().getTransportMode().get(position).getItemId().equals("0"))
                    activity.getAddStudentsModel().getTransportMode().get(position).setSelected(true);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher; the changed text is compared by reference with each
        // field's Editable to pick the matching setter.
        if (s == route_number.getText())
            activity.getAddStudentsModel().setRouteNumber(String.valueOf(s));
        else if (s == pick_up_point.getText())
            activity.getAddStudentsModel().setPickUpPoint(String.valueOf(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
