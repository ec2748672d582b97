/*
 * Edits the permanent address, present address and contact fields of the staff model held by the
 * host activity. onCreateView stores the host, then initializeUI fills eleven of the fifteen edit
 * fields from the model. It also registers this fragment as the one TextWatcher for all fifteen,
 * so every keystroke is written straight back into the model through onTextChanged. Each of the
 * three sections has a header whose click shows or hides its body and swaps the arrow icon. The
 * host must be an AdminAddEmployeeTabBarActivity, or the cast in onCreateView fails.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddEmployeeTabBarActivity;

/**
 * Serves both as the click listener for the three section headers and as the shared text watcher
 * for every input.
 */
public class AddressDetailsFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private View view;
    /**
     * Owner of the staff model; the model is fetched through it on every read and edit rather than
     * kept here.
     */
    private AdminAddEmployeeTabBarActivity activity;
    private LinearLayout permanent_address, permanent_address_view;
    private TextView permanent_address_header_tv;
    /**
     * Permanent address inputs; state and country are the two that are not prefilled from the
     * model.
     */
    private EditText permanent_address_et, permanent_city_et, permanent_pincode_et, permanent_state_et, permanent_country_et;
    private LinearLayout present_address, present_address_view;
    private TextView present_address_header_tv;
    private EditText present_address_et, present_city_et, present_pincode_et, present_state_et, present_country_et;
    private LinearLayout contact_details, contact_details_view;
    private TextView contact_details_header_tv;
    private EditText office_phone_1_et,office_phone_2_et, mobile_et, home_phone_et, fax_et;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.fragment_address_details, viewGroup, false);
        // Must be set before initializeUI, which reads the staff model through it.
        activity = (AdminAddEmployeeTabBarActivity) getActivity();
        initializeUI();
        return view;
    }

    private void initializeUI() {
        permanent_address = view.findViewById(R.id.permanent_address);
        permanent_address_header_tv = view.findViewById(R.id.permanent_address_header_tv);
        permanent_address_view = view.findViewById(R.id.permanent_address_view);


        present_address = view.findViewById(R.id.present_address);
        present_address_header_tv = view.findViewById(R.id.present_address_header_tv);
        present_address_view = view.findViewById(R.id.present_address_view);


        contact_details = view.findViewById(R.id.contact_details);
        contact_details_header_tv = view.findViewById(R.id.contact_details_header_tv);
        contact_details_view = view.findViewById(R.id.contact_details_view);

        permanent_address_et = view.findViewById(R.id.permanent_address_et);
        // The text is set before the watcher is added, so prefilling does not echo the model's own
        // values back through onTextChanged.
        permanent_address_et.setText(activity.getStaffModel().getPermanentAddress());
        permanent_address_et.addTextChangedListener(this);

        permanent_city_et = view.findViewById(R.id.permanent_city_et);
        permanent_city_et.setText(activity.getStaffModel().getPermanentCity());
        permanent_city_et.addTextChangedListener(this);

        permanent_pincode_et = view.findViewById(R.id.permanent_pincode_et);
        permanent_pincode_et.setText(activity.getStaffModel().getPermanentPincode());
        permanent_pincode_et.addTextChangedListener(this);

        present_address_et = view.findViewById(R.id.present_address_et);
        present_address_et.setText(activity.getStaffModel().getPresentAddress());
        present_address_et.addTextChangedListener(this);

        present_city_et = view.findViewById(R.id.present_city_et);
        present_city_et.setText(activity.getStaffModel().getPresentCity());
        present_city_et.addTextChangedListener(this);

        present_pincode_et = view.findViewById(R.id.present_pincode_et);
        present_pincode_et.setText(activity.getStaffModel().getPresentPincode());
        present_pincode_et.addTextChangedListener(this);

        office_phone_1_et = view.findViewById(R.id.office_phone_1_et);
        office_phone_1_et.setText(activity.getStaffModel().getOfficePhone1());
        office_phone_1_et.addTextChangedListener(this);

        office_phone_2_et = view.findViewById(R.id.office_phone_2_et);
        office_phone_2_et.setText(activity.getStaffModel().getOfficePhone2());
        office_phone_2_et.addTextChangedListener(this);

        mobile_et = view.findViewById(R.id.mobile_et);
        mobile_et.setText(activity.getStaffModel().getMobile());
        mobile_et.addTextChangedListener(this);

        home_phone_et = view.findViewById(R.id.home_phone_et);
        home_phone_et.setText(activity.getStaffModel().getHomePhone());
        home_phone_et.addTextChangedListener(this);

        fax_et = view.findViewById(R.id.fax_et);
        fax_et.setText(activity.getStaffModel().getFax());
        fax_et.addTextChangedListener(this);

        // The state and country fields start empty here; only the user's edits to them reach the
        // model.
        permanent_state_et = view.findViewById(R.id.permanent_state_et);
        permanent_state_et.addTextChangedListener(this);
        permanent_country_et = view.findViewById(R.id.permanent_country_et);
        permanent_country_et.addTextChangedListener(this);
        present_state_et = view.findViewById(R.id.present_state_et);
        present_state_et.addTextChangedListener(this);
        present_country_et = view.findViewById(R.id.present_country_et);
        present_country_et.addTextChangedListener(this);

        // Only the three header rows get click handlers; onClick tells them apart by view id.
        permanent_address.setOnClickListener(this);
        present_address.setOnClickListener(this);
        contact_details.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each case flips its section body between GONE and VISIBLE, then picks the arrow from the
        // new state. A hidden body becomes visible and shows the up arrow; a second click hides it
        // and restores the down arrow.
        switch (view.getId()) {

            case R.id.permanent_address:

                permanent_address_view.setVisibility(permanent_address_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                // The arrow is set as the right-hand compound drawable; 0 leaves the other three
                // sides empty.
                permanent_address_header_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, permanent_address_view.getVisibility() == View.GONE ? R.drawable.ic_arrow_drop_down_white_24dp : R.drawable.ic_arrow_drop_up_white_24dp, 0);

                break;

            case R.id.present_address:

                present_address_view.setVisibility(present_address_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                present_address_header_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, present_address_view.getVisibility() == View.GONE ? R.drawable.ic_arrow_drop_down_white_24dp : R.drawable.ic_arrow_drop_up_white_24dp, 0);

                break;

            case R.id.contact_details:

                contact_details_view.setVisibility(contact_details_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                contact_details_header_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, contact_details_view.getVisibility() == View.GONE ? R.drawable.ic_arrow_drop_down_white_24dp : R.drawable.ic_arrow_drop_up_white_24dp, 0);

                break;
        }
    }

    /**
     * Nothing is needed before a change; all the work happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Finds the edited field by comparing the hash code of the changed text with each field's
     * current text in the order listed. It writes the new value, as a String, to the matching
     * staff-model setter. The first equal hash wins and later checks are skipped; if none is
     * equal, the model is left unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When s is a field's own text, its hash equals that field's getText() hash at this
        // moment.
        if(s.hashCode()==permanent_address_et.getText().hashCode()){
            activity.getStaffModel().setPermanentAddress(String.valueOf(s));
        } else if(s.hashCode()==permanent_city_et.getText().hashCode()){
            activity.getStaffModel().setPermanentCity(String.valueOf(s));
        } else if(s.hashCode()==permanent_pincode_et.getText().hashCode()){
            activity.getStaffModel().setPermanentPincode(String.valueOf(s));
        } else if(s.hashCode()==present_address_et.getText().hashCode()){
            activity.getStaffModel().setPresentAddress(String.valueOf(s));
        } else if(s.hashCode()==present_city_et.getText().hashCode()){
            activity.getStaffModel().setPresentCity(String.valueOf(s));
        } else if(s.hashCode()==present_pincode_et.getText().hashCode()){
            activity.getStaffModel().setPresentPincode(String.valueOf(s));
        } else if(s.hashCode()==office_phone_1_et.getText().hashCode()){
            activity.getStaffModel().setOfficePhone1(String.valueOf(s));
        } else if(s.hashCode()==office_phone_2_et.getText().hashCode()){
            activity.getStaffModel().setOfficePhone2(String.valueOf(s));
        } else if(s.hashCode()==mobile_et.getText().hashCode()){
            activity.getStaffModel().setMobile(String.valueOf(s));
        } else if(s.hashCode()==home_phone_et.getText().hashCode()){
            activity.getStaffModel().setHomePhone(String.valueOf(s));
        }
        else if(s.hashCode()==fax_et.getText().hashCode()){
            activity.getStaffModel().setFax(String.valueOf(s));
        }
        else if(s.hashCode()==permanent_state_et.getText().hashCode()){
            activity.getStaffModel().setPermanentState(String.valueOf(s));
        }
        else if(s.hashCode()==permanent_country_et.getText().hashCode()){
            activity.getStaffModel().setPermanentCountry(String.valueOf(s));
        }
        else if(s.hashCode()==present_state_et.getText().hashCode()){
            activity.getStaffModel().setPresentState(String.valueOf(s));
        }
        else if(s.hashCode()==present_country_et.getText().hashCode()){
            activity.getStaffModel().setPresentCountry(String.valueOf(s));
        }

    }

    /**
     * No work is needed after a change, because the model was already updated in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
