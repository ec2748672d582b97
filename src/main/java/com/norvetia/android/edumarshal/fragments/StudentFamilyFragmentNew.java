/*
 * Shows a student's family contact details (father's and mother's names, phone and email) taken
 * from the fragment arguments, without any network request. The values are displayed only when the
 * connectivity check passes; otherwise a toast is shown and the dashboard activity is started.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;

import java.util.Date;

public class StudentFamilyFragmentNew extends Fragment {
    View view;
    TextView phone, eMail;
    Url apiUrl;
    InternetDetector cd;
    TextView fatherName, motherName;
    String fathername, mothername, email, mobNum;
    Date date;
    String partUrl;
    Boolean isInternetPresent = false;
    ProgressDialog pDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.profile_family_fragment, container, false);

        cd = new InternetDetector(getActivity());

        phone = view.findViewById(R.id.textView_phone);
        eMail = view.findViewById(R.id.textView_email);
        fatherName = view.findViewById(R.id.fathername);
        motherName = view.findViewById(R.id.mothername);

        // getArguments() must be non-null. The expected keys are "fName", "mName", "email" and
        // "mobileNo".
        fathername = getArguments().getString("fName");
        mothername = getArguments().getString("mName");
        email = getArguments().getString("email");
        mobNum = getArguments().getString("mobileNo");

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // Although the data comes from the arguments and not from the network, it is shown only
        // when a connection is detected.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            fatherName.setText(fathername);
            motherName.setText(mothername);
            phone.setText(mobNum);
            eMail.setText(email);
        } else {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), DashboardsActivity.class));
        }
        return view;
    }
}
