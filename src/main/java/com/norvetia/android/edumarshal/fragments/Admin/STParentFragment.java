/*
 * Collects the parents' details plus one set of address and contact fields on one tab of the
 * add-student screen, writing each edit straight into the model held by the host activity.
 * onCreateView inflates the layout. initializeUI then makes this fragment the common TextWatcher
 * of all eighteen text fields and makes the contact-details header clickable. Each keystroke goes
 * through onTextChanged, which identifies the source field and calls its setter. The header click
 * expands or collapses the contact-details section and swaps its arrow icon.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddStudentTabBarActivity;

public class STParentFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private View view;
    /**
     * Cast from getActivity() in onCreateView; any host other than AdminAddStudentTabBarActivity
     * fails with ClassCastException, and every setter below goes through its model.
     */
    private AdminAddStudentTabBarActivity activity;
    /**
     * Names such as city and state carry no parent prefix here, but onTextChanged routes them to
     * parent-prefixed setters such as setParentCity and setParentState.
     */
    private EditText father_full_name, mother_full_name, father_aadhaar_no, father_pan_card, mother_aadhaar_no, mother_pan_card, father_email, mother_email, father_office_address, mother_office_address,
            address_line_1, address_line_2, city, state, pincode, country, mobile, phone;
    /**
     * The clickable header and the section it collapses; only the header gets a listener.
     */
    private LinearLayout parent_contact_details, parent_contact_details_view;
    private TextView parent_contact_details_tv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_st_parent_details, container, false);
        activity = (AdminAddStudentTabBarActivity) getActivity();
        // Must come after inflate, as every findViewById call in initializeUI uses the view field.
        initializeUI();
        return view;
    }

    private void initializeUI() {
        father_full_name = view.findViewById(R.id.father_full_name);
        father_full_name.addTextChangedListener(this);
        mother_full_name = view.findViewById(R.id.mother_full_name);
        mother_full_name.addTextChangedListener(this);
        father_aadhaar_no = view.findViewById(R.id.father_aadhaar_no);
        father_aadhaar_no.addTextChangedListener(this);
        father_pan_card = view.findViewById(R.id.father_pan_card);
        father_pan_card.addTextChangedListener(this);
        mother_aadhaar_no = view.findViewById(R.id.mother_aadhaar_no);
        mother_aadhaar_no.addTextChangedListener(this);
        mother_pan_card = view.findViewById(R.id.mother_pan_card);
        mother_pan_card.addTextChangedListener(this);
        father_email = view.findViewById(R.id.father_email);
        father_email.addTextChangedListener(this);
        mother_email = view.findViewById(R.id.mother_email);
        mother_email.addTextChangedListener(this);
        father_office_address = view.findViewById(R.id.father_office_address);
        father_office_address.addTextChangedListener(this);
        mother_office_address = view.findViewById(R.id.mother_office_address);
        mother_office_address.addTextChangedListener(this);
        address_line_1 = view.findViewById(R.id.address_line_1);
        address_line_1.addTextChangedListener(this);
        address_line_2 = view.findViewById(R.id.address_line_2);
        address_line_2.addTextChangedListener(this);
        city = view.findViewById(R.id.city);
        city.addTextChangedListener(this);
        state = view.findViewById(R.id.state);
        state.addTextChangedListener(this);
        pincode = view.findViewById(R.id.pincode);
        pincode.addTextChangedListener(this);
        country = view.findViewById(R.id.country);
        country.addTextChangedListener(this);
        mobile = view.findViewById(R.id.mobile);
        mobile.addTextChangedListener(this);
        phone = view.findViewById(R.id.phone);
        phone.addTextChangedListener(this);
        parent_contact_details = view.findViewById(R.id.parent_contact_details);
        // This is the only view given the click listener, so onClick does not test which view was
        // tapped.
        parent_contact_details.setOnClickListener(this);
        parent_contact_details_view = view.findViewById(R.id.parent_contact_details_view);
        parent_contact_details_tv = view.findViewById(R.id.parent_contact_details_tv);

    }

    /**
     * The empty bodies here and in afterTextChanged exist only to satisfy TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Find the field whose text changed by comparing buffer instances
        if (s == father_full_name.getText()) {
            // Called on every keystroke with the whole current text, not just the change; deleting
            // all text stores "".
            activity.getAddStudentsModel().setFatherFullName(String.valueOf(s));
        } else if (s == mother_full_name.getText()) {
            activity.getAddStudentsModel().setMotherFullName(String.valueOf(s));
        } else if (s == father_aadhaar_no.getText()) {
            activity.getAddStudentsModel().setFatherAadhaarNo(String.valueOf(s));
        } else if (s == father_pan_card.getText()) {
            activity.getAddStudentsModel().setFatherPanCard(String.valueOf(s));
        } else if (s == mother_aadhaar_no.getText()) {
            activity.getAddStudentsModel().setMotherAadhaarNo(String.valueOf(s));
        } else if (s == mother_pan_card.getText()) {
            activity.getAddStudentsModel().setMotherPanCard(String.valueOf(s));
        } else if (s == father_email.getText()) {
            activity.getAddStudentsModel().setFatherEmail(String.valueOf(s));
        } else if (s == mother_email.getText()) {
            activity.getAddStudentsModel().setMotherEmail(String.valueOf(s));
        } else if (s == father_office_address.getText()) {
            activity.getAddStudentsModel().setFatherOfficeAddress(String.valueOf(s));
        } else if (s == mother_office_address.getText()) {
            activity.getAddStudentsModel().setMotherOfficeAddress(String.valueOf(s));
        } else if (s == address_line_1.getText()) {
            // The two address lines feed setters with a Parent suffix rather than a prefix, so
            // search for both forms when tracing model fields.
            activity.getAddStudentsModel().setAddressLine1Parent(String.valueOf(s));
        } else if (s == address_line_2.getText()) {
            activity.getAddStudentsModel().setAddressLine2Parent(String.valueOf(s));
        } else if (s == city.getText()) {
            activity.getAddStudentsModel().setParentCity(String.valueOf(s));
        } else if (s == state.getText()) {
            activity.getAddStudentsModel().setParentState(String.valueOf(s));
        } else if (s == pincode.getText()) {
            activity.getAddStudentsModel().setParentPincode(String.valueOf(s));
        } else if (s == country.getText()) {
            activity.getAddStudentsModel().setParentCountry(String.valueOf(s));
        } else if (s == mobile.getText()) {
            activity.getAddStudentsModel().setParentMobile(String.valueOf(s));
        } else if (s == phone.getText()) {
            // The chain has no final else, so text from any buffer not matched above is ignored.
            activity.getAddStudentsModel().setParentPhone(String.valueOf(s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The view parameter shadows the root-view field; here it is the tapped header.
     */
    @Override
    public void onClick(View view) {
        // Only GONE expands; VISIBLE or INVISIBLE both collapse to GONE.
        parent_contact_details_view.setVisibility(parent_contact_details_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Checked after the toggle, so a collapsed section gets the down arrow and an expanded one
        // the up arrow, placed in the right drawable slot.
        parent_contact_details_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, parent_contact_details_view.getVisibility() == View.GONE ? R.drawable.ic_arrow_drop_down_white_24dp : R.drawable.ic_arrow_drop_up_white_24dp, 0);
    }
}
