/*
 * Edits the qualification, experience and registration part of a new employee, keeping every value
 * in the staff model held by the hosting AdminAddEmployeeTabBarActivity. onCreateView finds the
 * views and fills the text fields from that model, then binds four input lists, then the
 * registration-state spinner; all three steps read the model through activity, so it must be set
 * first. Typing reaches the model through the shared TextWatcher. Picking a date or a spinner item
 * also writes straight to the model. Header clicks only expand or collapse sections. Nothing is
 * stored in the fragment itself, so the model stays the single place where the entered data lives.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddEmployeeTabBarActivity;
import com.norvetia.android.edumarshal.adapter.Admin.EducationAndQualificationInputAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;

import java.util.Calendar;

public class QualificationAndEducationFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private View view;
    private AdminAddEmployeeTabBarActivity activity;
    private Spinner registration_state_spinner;
    private SpinnerSelectionAdapter registrationStateAdapter;
    private TextView academic_qualification_header_tv, professional_qualification_header_tv, experience_summary_header_tv, experience_details_header_tv, registration_date;
    private LinearLayout academic_qualification, professional_qualification, experience_summary, experience_details, academic_qualification_view, professional_qualification_view, experience_summary_view, experience_details_view, registration_date_layout;
    private RecyclerView academic_qualification_rv, professional_qualification_rv, experience_details_org_rv, experience_details_lab_rv;
    private EducationAndQualificationInputAdapter academicQualificationAdapter, professionalQualificationAdapter, experienceDetailsOrgAdapter, experienceDetailsLabAdapter;
    private EditText total_experience_et, registration_council_name_et, registration_number_et, job_type_et, industry_experience_et, academic_experience_et, research_experience_et, total_experience_summary_et;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_education_qualification, container, false);
        activity = (AdminAddEmployeeTabBarActivity) getActivity();
        // Listeners are added before the fields are filled, so each setText also fires
        // onTextChanged and writes the same value back into the model.
        initializeUI();
        setUpRV();
        selectRegistrationState();
        return view;
    }

    private void initializeUI() {
        registration_state_spinner = view.findViewById(R.id.registration_state_spinner);
        academic_qualification = view.findViewById(R.id.academic_qualification);
        academic_qualification_header_tv = view.findViewById(R.id.academic_qualification_header_tv);
        academic_qualification_view = view.findViewById(R.id.academic_qualification_view);
        professional_qualification = view.findViewById(R.id.professional_qualification);
        professional_qualification_header_tv = view.findViewById(R.id.professional_qualification_header_tv);
        professional_qualification_view = view.findViewById(R.id.professional_qualification_view);
        experience_summary = view.findViewById(R.id.experience_summary);
        experience_summary_header_tv = view.findViewById(R.id.experience_summary_header_tv);
        experience_summary_view = view.findViewById(R.id.experience_summary_view);
        experience_details = view.findViewById(R.id.experience_details);
        experience_details_header_tv = view.findViewById(R.id.experience_details_header_tv);
        experience_details_view = view.findViewById(R.id.experience_details_view);
        academic_qualification_rv = view.findViewById(R.id.academic_qualification_rv);
        professional_qualification_rv = view.findViewById(R.id.professional_qualification_rv);
        experience_details_org_rv = view.findViewById(R.id.experience_details_org_rv);
        experience_details_lab_rv = view.findViewById(R.id.experience_details_lab_rv);
        total_experience_et = view.findViewById(R.id.total_experience_et);
        registration_council_name_et = view.findViewById(R.id.registration_council_name_et);
        registration_number_et = view.findViewById(R.id.registration_number_et);
        job_type_et = view.findViewById(R.id.job_type_et);
        industry_experience_et = view.findViewById(R.id.industry_experience_et);
        academic_experience_et = view.findViewById(R.id.academic_experience_et);
        research_experience_et = view.findViewById(R.id.research_experience_et);
        total_experience_summary_et = view.findViewById(R.id.total_experience_summary_et);
        registration_date = view.findViewById(R.id.registration_date);
        registration_date_layout = view.findViewById(R.id.registration_date_layout);
        academic_qualification.setOnClickListener(this);
        professional_qualification.setOnClickListener(this);
        experience_summary.setOnClickListener(this);
        experience_details.setOnClickListener(this);
        registration_date_layout.setOnClickListener(this);
        registration_council_name_et.addTextChangedListener(this);
        total_experience_et.addTextChangedListener(this);
        registration_number_et.addTextChangedListener(this);
        job_type_et.addTextChangedListener(this);
        industry_experience_et.addTextChangedListener(this);
        academic_experience_et.addTextChangedListener(this);
        research_experience_et.addTextChangedListener(this);
        total_experience_summary_et.addTextChangedListener(this);
        registration_council_name_et.setText(activity.getStaffModel().getResistrationCouncilName());
        total_experience_et.setText(activity.getStaffModel().getTotalExperience());
        registration_number_et.setText(activity.getStaffModel().getRegistrationNumber());
        job_type_et.setText(activity.getStaffModel().getJobType());
        industry_experience_et.setText(activity.getStaffModel().getIndustryExperience());
        academic_experience_et.setText(activity.getStaffModel().getAcademicExperience());
        research_experience_et.setText(activity.getStaffModel().getResearchExperience());
        total_experience_summary_et.setText(activity.getStaffModel().getTotalExperienceInExperienceSummary());
        registration_date.setText(activity.getStaffModel().getRegistrationDate());
    }


    /**
     * The adapter and the selection flags share the model's registration-state list, so a choice
     * here is kept on the model's items.
     */
    private void selectRegistrationState() {
        registrationStateAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getRegistrationState());
        registration_state_spinner.setAdapter(registrationStateAdapter);
        registration_state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its starting position on first layout; that is not a user choice.
                if (initialSelection) {
                    initialSelection = false;
                    return;
                }
                // Clears every flag first so at most one state is ever marked.
                activity.getStaffModel().getRegistrationState().forEach(model -> model.setSelected(false));
                // The item with id "0" clears the choice: picking it leaves no state selected,
                // while picking any other item, say id "5", marks only that one.
                if (!activity.getStaffModel().getRegistrationState().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getRegistrationState().get(position).setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * The four lists use the same adapter class; the last argument, 0 to 3, tells it which of the
     * model's lists it is showing.
     */
    private void setUpRV() {
        academicQualificationAdapter = new EducationAndQualificationInputAdapter((AppCompatActivity) getActivity(), activity.getStaffModel().getAcademicRv(), 0);
        academic_qualification_rv.setLayoutManager(new LinearLayoutManager((AppCompatActivity) getActivity()));
        academic_qualification_rv.setAdapter(academicQualificationAdapter);
        professionalQualificationAdapter = new EducationAndQualificationInputAdapter((AppCompatActivity) getActivity(), activity.getStaffModel().getProfessionalRv(), 1);
        professional_qualification_rv.setLayoutManager(new LinearLayoutManager((AppCompatActivity) getActivity()));
        professional_qualification_rv.setAdapter(professionalQualificationAdapter);
        experienceDetailsOrgAdapter = new EducationAndQualificationInputAdapter((AppCompatActivity) getActivity(), activity.getStaffModel().getExperienceOrgRv(), 2);
        experience_details_org_rv.setLayoutManager(new LinearLayoutManager((AppCompatActivity) getActivity()));
        experience_details_org_rv.setAdapter(experienceDetailsOrgAdapter);
        experienceDetailsLabAdapter = new EducationAndQualificationInputAdapter((AppCompatActivity) getActivity(), activity.getStaffModel().getExperienceLabRv(), 3);
        experience_details_lab_rv.setLayoutManager(new LinearLayoutManager((AppCompatActivity) getActivity()));
        experience_details_lab_rv.setAdapter(experienceDetailsLabAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each section header toggles its body between GONE and VISIBLE, then picks the arrow from
        // the new state: up when shown, down when hidden.
        switch (v.getId()) {
            case R.id.academic_qualification:
                // A body that starts VISIBLE or INVISIBLE is not GONE, so the first click hides
                // it.
                academic_qualification_view.setVisibility(academic_qualification_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                academic_qualification_header_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, academic_qualification_view.getVisibility() != View.GONE
                        ? R.drawable.ic_arrow_drop_up_white_24dp : R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            case R.id.professional_qualification:
                professional_qualification_view.setVisibility(professional_qualification_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                professional_qualification_header_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, professional_qualification_view.getVisibility() != View.GONE
                        ? R.drawable.ic_arrow_drop_up_white_24dp : R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            case R.id.experience_summary:
                experience_summary_view.setVisibility(experience_summary_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                experience_summary_header_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, experience_summary_view.getVisibility() != View.GONE
                        ? R.drawable.ic_arrow_drop_up_white_24dp : R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            case R.id.experience_details:
                experience_details_view.setVisibility(experience_details_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                experience_details_header_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, experience_details_view.getVisibility() != View.GONE
                        ? R.drawable.ic_arrow_drop_up_white_24dp : R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            case R.id.registration_date_layout:
                OpenCalender();
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Finds which field changed by checking whether the new text is the same object as each
     * field's current text. Branches are tried in the order written and the first match wins. The
     * value is stored as a plain String in the model.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == registration_council_name_et.getText()) {
            activity.getStaffModel().setResistrationCouncilName(String.valueOf(s));
        } else if (s == total_experience_et.getText()) {
            activity.getStaffModel().setTotalExperience(String.valueOf(s));
        } else if (s == registration_number_et.getText()) {
            activity.getStaffModel().setRegistrationNumber(String.valueOf(s));
        } else if (s == job_type_et.getText()) {
            activity.getStaffModel().setJobType(String.valueOf(s));
        } else if (s == industry_experience_et.getText()) {
            activity.getStaffModel().setIndustryExperience(String.valueOf(s));
        } else if (s == academic_experience_et.getText()) {
            activity.getStaffModel().setAcademicExperience(String.valueOf(s));
        } else if (s == research_experience_et.getText()) {
            activity.getStaffModel().setResearchExperience(String.valueOf(s));
        } else if (s == total_experience_summary_et.getText()) {
            activity.getStaffModel().setTotalExperienceInExperienceSummary(String.valueOf(s));
        }
    }

    /**
     * Opens a date picker that starts on today's date taken from the device calendar.
     */
    private void OpenCalender() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) -> {
            // The picker's month is zero-based, hence the +1; day 5 with month index 2 gives
            // "5-3-" then the year, with no zero padding.
            registration_date.setText(dayOfMonth + "-" + (month1 + 1) + "-" + year1);
            // The same text goes to the model, so what is shown and what is stored always agree.
            activity.getStaffModel().setRegistrationDate(dayOfMonth + "-" + (month1 + 1) + "-" + year1);
        }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
