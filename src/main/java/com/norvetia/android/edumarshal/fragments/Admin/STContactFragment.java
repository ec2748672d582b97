/*
 * Captures a new student's address and contact details, copying each edit into the add-student
 * model held by the hosting AdminAddStudentTabBarActivity. The fragment registers itself as the
 * TextWatcher for all eight fields, so onTextChanged decides which model setter gets the text.
 * Unlike the employee form, it does not fill the fields from the model when shown, so they start
 * with whatever the layout gives them.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddStudentTabBarActivity;

public class STContactFragment extends Fragment implements TextWatcher {
    private View view;
    private AdminAddStudentTabBarActivity activity;
    private EditText address_line_1, address_line_2, city, pincode, phone_number, father_mobile, mother_mobile, email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_st_contact_details, container, false);
        // Must be set before any typing happens, because onTextChanged writes through it.
        activity = (AdminAddStudentTabBarActivity) getActivity();
        initializeUI();
        return view;
    }

    private void initializeUI() {
        address_line_1 = view.findViewById(R.id.address_line_1);
        address_line_1.addTextChangedListener(this);
        address_line_2 = view.findViewById(R.id.address_line_2);
        address_line_2.addTextChangedListener(this);
        city = view.findViewById(R.id.city);
        city.addTextChangedListener(this);
        pincode = view.findViewById(R.id.pincode);
        pincode.addTextChangedListener(this);
        phone_number = view.findViewById(R.id.phone_number);
        phone_number.addTextChangedListener(this);
        father_mobile = view.findViewById(R.id.father_mobile);
        father_mobile.addTextChangedListener(this);
        mother_mobile = view.findViewById(R.id.mother_mobile);
        mother_mobile.addTextChangedListener(this);
        email = view.findViewById(R.id.email);
        email.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The changed text is matched to a field by comparing it with each field's current text
        // buffer, in the order below, and the first match gets the value as a String.
        if (s == address_line_1.getText())
            activity.getAddStudentsModel().setAddressLine1(String.valueOf(s));
        else if (s == address_line_2.getText())
            activity.getAddStudentsModel().setAddressLine2(String.valueOf(s));
        else if (s == city.getText())
            activity.getAddStudentsModel().setCityName(String.valueOf(s));
        else if (s == pincode.getText())
            activity.getAddStudentsModel().setPinCode(String.valueOf(s));
        else if (s == phone_number.getText())
            activity.getAddStudentsModel().setPhoneNumber(String.valueOf(s));
        else if (s == father_mobile.getText())
            activity.getAddStudentsModel().setFatherMobile(String.valueOf(s));
        else if (s == mother_mobile.getText())
            activity.getAddStudentsModel().setMotherMobile(String.valueOf(s));
        else if (s == email.getText())
            activity.getAddStudentsModel().setEmail(String.valueOf(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
