/*
 * Collects a new student's personal details on one tab of the admin add-student screen and writes
 * each edit straight into the student model held by the host activity, so the tabs share their
 * data through that model rather than through fields of their own. onCreateView inflates the
 * layout, binds the views and prefills the last admission number, academic year and gender from
 * the model, then wires the class and blood-group spinners. Text fields report through the single
 * TextWatcher, the three date rows through one click handler that opens a date picker, and the
 * gender group through the checked-change listener.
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
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddStudentTabBarActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;

import java.util.Calendar;

public class STPersonalFragment extends Fragment implements TextWatcher, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private View view;
    /**
     * Host activity cast once in onCreateView; every handler reaches the shared student model
     * through it.
     */
    private AdminAddStudentTabBarActivity activity;
    private EditText admission_no, st_first_name, st_middle_name, st_last_name,
            aadhaar_number, academic_year;
    private LinearLayout date_of_admission_layout, date_of_joining_layout, date_of_birth_layout;
    private TextView date_of_admission, date_of_joining, date_of_birth, last_admission_number;
    private RadioGroup radio_group_gender;
    private Spinner class_spinner, blood_group_spinner;
    private SpinnerSelectionAdapter classAdapter, bloodGroupAdapter;


    public STPersonalFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_st_personal_details, container, false);
        // The host must be an AdminAddStudentTabBarActivity, otherwise this cast throws
        // ClassCastException and the tab cannot open.
        activity = (AdminAddStudentTabBarActivity) getActivity();
        // initializeUI must run first because the spinner setup below uses the spinner views it
        // looks up.
        initializeUI();
        selectClass();
        selectBloodGroup();
        return view;
    }

    private void initializeUI() {

        last_admission_number = view.findViewById(R.id.last_admission_number);
        // Read-only label showing the model's last admission number, so the admin can pick the
        // next one.
        last_admission_number.setText("Last Admission Number: " + activity.getAddStudentsModel().getLastAdmissionNumber());
        admission_no = view.findViewById(R.id.admission_no);
        admission_no.addTextChangedListener(this);
        academic_year = view.findViewById(R.id.academic_year);
        // The text is set before the watcher is attached, so prefilling does not fire
        // onTextChanged and write the same value back.
        academic_year.setText(activity.getAddStudentsModel().getAcademicYear());
        academic_year.addTextChangedListener(this);
        st_first_name = view.findViewById(R.id.st_first_name);
        st_first_name.addTextChangedListener(this);
        st_middle_name = view.findViewById(R.id.st_middle_name);
        st_middle_name.addTextChangedListener(this);
        st_last_name = view.findViewById(R.id.st_last_name);
        st_last_name.addTextChangedListener(this);
        aadhaar_number = view.findViewById(R.id.aadhaar_number);
        aadhaar_number.addTextChangedListener(this);
        date_of_admission_layout = view.findViewById(R.id.date_of_admission_layout);
        date_of_admission_layout.setOnClickListener(this);
        date_of_admission = view.findViewById(R.id.date_of_admission);
        date_of_joining_layout = view.findViewById(R.id.date_of_joining_layout);
        date_of_joining_layout.setOnClickListener(this);
        date_of_joining = view.findViewById(R.id.date_of_joining);
        date_of_birth_layout = view.findViewById(R.id.date_of_birth_layout);
        date_of_birth_layout.setOnClickListener(this);
        date_of_birth = view.findViewById(R.id.date_of_birth);
        class_spinner = view.findViewById(R.id.class_spinner);
        blood_group_spinner = view.findViewById(R.id.blood_group_spinner);

        radio_group_gender = view.findViewById(R.id.radio_group_gender);
        // Prefills from the model: only the exact string "Female" checks the female button; null
        // or any other value falls back to male.
        radio_group_gender.check(activity.getAddStudentsModel().getGender() != null &&
                activity.getAddStudentsModel().getGender().equals("Female") ? R.id.radio_button_female
                : R.id.radio_button_male);
        // Attached after the initial check, so the prefill itself does not call onCheckedChanged.
        radio_group_gender.setOnCheckedChangeListener(this);

    }

    /**
     * Binds the class spinner to the model's batch list, so the spinner rows and the model flags
     * index the same list.
     */
    private void selectClass() {
        classAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getAddStudentsModel().getBatch());
        class_spinner.setAdapter(classAdapter);

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {

                // Keeps at most one batch flagged: every flag is cleared first, then only the
                // tapped row is set, e.g. choosing position 2 leaves only item 2 selected.
                activity.getAddStudentsModel().getBatch().forEach(batchModel ->
                        batchModel.setSelected(false));
                // An item whose id is "0" is never flagged, so choosing it leaves the list with no
                // selection.
                if (!activity.getAddStudentsModel().getBatch().get(position).getItemId().equals("0"))
                    activity.getAddStudentsModel().getBatch().get(position).setSelected(true);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Same single-selection pattern as the class spinner, applied to the model's blood-group list.
     */
    private void selectBloodGroup() {
        bloodGroupAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getAddStudentsModel().getBloodGroup());
        blood_group_spinner.setAdapter(bloodGroupAdapter);

        blood_group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {

                activity.getAddStudentsModel().getBloodGroup().forEach(batchModel ->
                        batchModel.setSelected(false));
                if (!activity.getAddStudentsModel().getBloodGroup().get(position).getItemId().equals("0"))
                    activity.getAddStudentsModel().getBloodGroup().get(position).setSelected(true);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the three date rows register this listener; the id check routes each to the picker
        // and ignores anything else.
        if (id == R.id.date_of_admission_layout || id == R.id.date_of_joining_layout
                || id == R.id.date_of_birth_layout)
            OpenCalender(view.getId());
    }

    private void OpenCalender(int viewId) {

        // The picker opens on today's date regardless of any date already chosen.
        Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        // The lambda captures viewId so one dialog builder can fill whichever of the three dates
        // was tapped.
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
                    // Display Selected date in TextView
                    if (viewId == R.id.date_of_admission_layout) {
                        // DatePickerDialog months are zero-based, so 1 is added for display; day 5
                        // with monthOfYear 2 shows "5-3-" followed by the year, without zero
                        // padding.
                        date_of_admission.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        // The model does not get the displayed text; it gets whatever
                        // Utils.GetDateFromCalendarPicker builds from the raw picker values.
                        activity.getAddStudentsModel().setDateOfAdmission(
                                Utils.GetDateFromCalendarPicker(dayOfMonth, monthOfYear, year));
                    } else if (viewId == R.id.date_of_joining_layout) {
                        date_of_joining.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        activity.getAddStudentsModel().setJoiningDate(
                                Utils.GetDateFromCalendarPicker(dayOfMonth, monthOfYear, year));
                    } else if (viewId == R.id.date_of_birth_layout) {
                        date_of_birth.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        activity.getAddStudentsModel().setDOB(
                                Utils.GetDateFromCalendarPicker(dayOfMonth, monthOfYear, year));
                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is shared by six fields, so the changed text is matched by reference against
        // each field's Editable to find which model setter to call.
        if (s == admission_no.getText())
            activity.getAddStudentsModel().setAdmissionNumber(String.valueOf(s));
        else if (s == st_first_name.getText())
            activity.getAddStudentsModel().setFirstName(String.valueOf(s));
        else if (s == st_middle_name.getText())
            activity.getAddStudentsModel().setMiddleName(String.valueOf(s));
        else if (s == st_last_name.getText())
            activity.getAddStudentsModel().setLastName(String.valueOf(s));
        else if (s == aadhaar_number.getText())
            activity.getAddStudentsModel().setAdhaarNumber(String.valueOf(s));
        else if (s == academic_year.getText())
            activity.getAddStudentsModel().setAcademicYear(String.valueOf(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the group's current checked id instead of the parameter; anything other than the
        // male button is stored as "Female".
        activity.getAddStudentsModel().setGender(
                (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_male) ? "Male" : "Female");
    }
}
