/*
 * Shows the address passed in the fragment arguments under "address", but only while the device
 * reports a connection. Otherwise it shows an error toast and opens the dashboard in a new
 * activity.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;

import java.util.Date;

public class StudentAddressFragmentNew extends Fragment {
    View view;
    TextView tvAddress;

    InternetDetector cd;
    ProgressDialog pDialog;

    Date date;

    Boolean isInternetPresent = false;

    String address;



    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        view=inflater.inflate(R.layout.profile_address_fragment, container, false);


        cd = new InternetDetector(getActivity());

        tvAddress=view.findViewById(R.id.textView_address);

        Bundle bundle = getArguments();
        // getArguments returns null when the fragment was created without arguments, so the caller
        // must always set a Bundle carrying "address".
        address =bundle.getString("address");


        isInternetPresent = cd.isConnectingToInternet();

        // The address already comes from the Bundle, yet it is shown only when a connection is
        // detected.
        if (isInternetPresent) {
            tvAddress.setText(address);

        } else {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getActivity(), DashboardsActivity.class);
            startActivity(i);
        }




        return view;
    }

}
