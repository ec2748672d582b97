/*
 * Collects guardian details on one tab of the add-student screen and mirrors every edit into the
 * model held by the host activity. onCreateView inflates the layout, and initializeUI makes this
 * fragment the single TextWatcher for all thirteen text fields and the click listener of the
 * contact-details header. On every keystroke, onTextChanged matches the changed buffer to its
 * field and calls the matching guardian setter, so the model tracks the latest text without a
 * separate save step. Clicking the header expands or collapses the contact-details section and
 * flips its arrow icon.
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

public class STGuardianFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private View view;
    /**
     * Host activity whose model receives every field value; it is set in onCreateView by casting
     * getActivity(), which throws ClassCastException under any other host.
     */
    private AdminAddStudentTabBarActivity activity;
    /**
     * The header row that takes clicks, and the collapsible section it shows or hides.
     */
    private LinearLayout guardian_contact_details, guardian_contact_details_view;
    private TextView guardian_contact_details_tv;
    /**
     * All of these share this fragment as their one TextWatcher, which is why onTextChanged has to
     * work out which field fired.
     */
    private EditText guardian_full_name, guardian_adhaar_no, guardian_relation, guardian_qualification, guardian_occupation, guardian_email, guardian_office_address,
            guardian_address, guardian_city, guardian_state, guardian_pin_code, guardian_country, guardian_mobile;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_st_guardian_details, container, false);
        activity = (AdminAddStudentTabBarActivity) getActivity();
        // Runs after inflation because every lookup goes through the view field.
        initializeUI();
        return view;
    }

    private void initializeUI() {
        guardian_full_name = view.findViewById(R.id.guardian_full_name);
        guardian_full_name.addTextChangedListener(this);
        guardian_adhaar_no = view.findViewById(R.id.guardian_adhaar_no);
        guardian_adhaar_no.addTextChangedListener(this);
        guardian_relation = view.findViewById(R.id.guardian_relation);
        guardian_relation.addTextChangedListener(this);
        guardian_qualification = view.findViewById(R.id.guardian_qualification);
        guardian_qualification.addTextChangedListener(this);
        guardian_occupation = view.findViewById(R.id.guardian_occupation);
        guardian_occupation.addTextChangedListener(this);
        guardian_email = view.findViewById(R.id.guardian_email);
        guardian_email.addTextChangedListener(this);
        guardian_office_address = view.findViewById(R.id.guardian_office_address);
        guardian_office_address.addTextChangedListener(this);
        guardian_address = view.findViewById(R.id.guardian_address);
        guardian_address.addTextChangedListener(this);
        guardian_city = view.findViewById(R.id.guardian_city);
        guardian_city.addTextChangedListener(this);
        guardian_state = view.findViewById(R.id.guardian_state);
        guardian_state.addTextChangedListener(this);
        guardian_pin_code = view.findViewById(R.id.guardian_pin_code);
        guardian_pin_code.addTextChangedListener(this);
        guardian_country = view.findViewById(R.id.guardian_country);
        guardian_country.addTextChangedListener(this);
        guardian_mobile = view.findViewById(R.id.guardian_mobile);
        guardian_mobile.addTextChangedListener(this);
        // Only this header gets the click listener, so onClick needs no check of which view was
        // tapped.
        guardian_contact_details = view.findViewById(R.id.guardian_contact_details);
        guardian_contact_details.setOnClickListener(this);
        guardian_contact_details_view = view.findViewById(R.id.guardian_contact_details_view);
        guardian_contact_details_tv = view.findViewById(R.id.guardian_contact_details_tv);
    }

    /**
     * The parameter named view hides the field holding the inflated root, so inside this method
     * view means the tapped header.
     */
    @Override
    public void onClick(View view) {
        // GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes GONE.
        guardian_contact_details_view.setVisibility(guardian_contact_details_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Read after the toggle, so the arrow reflects the new state: down when collapsed, up when
        // expanded, placed in the right drawable slot.
        guardian_contact_details_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, guardian_contact_details_view.getVisibility() == View.GONE ? R.drawable.ic_arrow_drop_down_white_24dp : R.drawable.ic_arrow_drop_up_white_24dp, 0);
    }

    /**
     * Left empty because the TextWatcher interface requires it, but values are copied only in
     * onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Find the field whose text changed by comparing buffer instances
        if (s == guardian_full_name.getText()) {
            // String.valueOf turns the live buffer into an immutable String copy, so later edits
            // don't alter what the model stored; an emptied field stores "".
            activity.getAddStudentsModel().setGuardianFullName(String.valueOf(s));
        } else if (s == guardian_adhaar_no.getText()) {
            activity.getAddStudentsModel().setGuardianAdhaarNo(String.valueOf(s));
        } else if (s == guardian_relation.getText()) {
            activity.getAddStudentsModel().setGuardianRelation(String.valueOf(s));
        } else if (s == guardian_qualification.getText()) {
            activity.getAddStudentsModel().setGuardianQualification(String.valueOf(s));
        } else if (s == guardian_occupation.getText()) {
            activity.getAddStudentsModel().setGuardianOccupation(String.valueOf(s));
        } else if (s == guardian_email.getText()) {
            activity.getAddStudentsModel().setGuardianEmail(String.valueOf(s));
        } else if (s == guardian_office_address.getText()) {
            activity.getAddStudentsModel().setGuardianOfficeAddress(String.valueOf(s));
        } else if (s == guardian_address.getText()) {
            activity.getAddStudentsModel().setGuardianAddress(String.valueOf(s));
        } else if (s == guardian_city.getText()) {
            activity.getAddStudentsModel().setGuardianCity(String.valueOf(s));
        } else if (s == guardian_state.getText()) {
            activity.getAddStudentsModel().setGuardianState(String.valueOf(s));
        } else if (s == guardian_pin_code.getText()) {
            activity.getAddStudentsModel().setGuardianPinCode(String.valueOf(s));
        } else if (s == guardian_country.getText()) {
            activity.getAddStudentsModel().setGuardianCountry(String.valueOf(s));
        } else if (s == guardian_mobile.getText()) {
            activity.getAddStudentsModel().setGuardianMobile(String.valueOf(s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
