/*
 * Shows the employee form's general and personal details and keeps them in step with the staff
 * model held by the hosting AdminAddEmployeeTabBarActivity. onCreateView inflates the layout,
 * initializeUI binds and prefills each view from the model, and the select methods attach each
 * spinner to a list inside that model. One shared TextWatcher writes typed text back, onClick
 * collapses sections, records the teacher flag or opens a date picker, and onCheckedChanged
 * records gender. The fragment stores no form values of its own: every read and write goes through
 * activity.getStaffModel(), so the model always holds the latest edits.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddEmployeeTabBarActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;

import java.util.Calendar;

/**
 * One instance acts as click listener, text watcher and radio group listener for all of its own
 * views, so each callback must work out which view fired it, by view id or by comparing Editable
 * references.
 */
public class GeneralDetailsFragment extends Fragment implements View.OnClickListener, TextWatcher,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Root of the inflated layout, kept so initializeUI can look up every child view after
     * onCreateView has assigned it.
     */
    private View view;
    /**
     * Set by a cast in onCreateView, so the fragment only works inside
     * AdminAddEmployeeTabBarActivity; any other host throws ClassCastException before a view is
     * bound. Every model read and write in this class goes through this field.
     */
    private AdminAddEmployeeTabBarActivity activity;
    /**
     * Each adapter is built over a list taken from the staff model, so the spinner and the model
     * share the items whose selected flags the listeners change.
     */
    private SpinnerSelectionAdapter titleAdapter, departmentAdapter, categoryAdapter,
            designationAdapter, socialCategoryAdapter, maritalStatusAdapter, bloodGroupAdapter,
            nationalityAdapter;

    //General Details Variables
    private LinearLayout general_details, general_details_view;
    /**
     * Header labels whose right-hand drawable onClick swaps between up and down arrows.
     * last_employee_number only displays a value read once from the model.
     */
    private TextView general_details_tv, last_employee_number;

    /**
     * Spinners of the general section, each given an adapter and a selection listener by its
     * matching select method after initializeUI has assigned it.
     */
    private Spinner title_spinner, department_spinner, category_spinner, designation_spinner;

    /**
     * Every one of these fields is prefilled from the model and then watched by this fragment, and
     * onTextChanged maps each one back to its setter.
     */
    private EditText emp_first_name_et, emp_middle_name_et, emp_last_name_et, employee_code_et,
            emp_email_et, emp_alternate_email_et, emp_linkedIn_profile_et, salary_offered_et,
            qualification_et, experience_et, remarks_et;

    /**
     * Clickable rows that open a date picker; the text views below only show the chosen date and
     * are not watched for text changes.
     */
    private LinearLayout date_of_joining_layout, date_of_regular_appointment_layout;
    private TextView date_of_joining_tv, date_of_regular_appointment_tv;

    /**
     * Changes reach the model through onClick, not through a checked-change listener.
     */
    private CheckBox are_you_teacher_checkbox;

    //Personal Details Variables
    private LinearLayout personal_details, personal_details_view;
    private TextView personal_details_tv;
    /**
     * Personal section fields, handled the same way as the general section's edit texts:
     * prefilled, then watched by onTextChanged.
     */
    private EditText aadhar_number_et, pan_card_no_et, spouse_name_et, bank_name_et, account_number_et,
            ifsc_code_et, father_name_et, mother_name_et, area_of_specialization_et,
            biometric_identification_et;

    /**
     * Spinners of the personal section, set up in the same way as the general section spinners,
     * each bound to its own list in the model.
     */
    private Spinner social_category_spinner, marital_status_spinner, blood_group_spinner,
            nationality_spinner;

    /**
     * Date rows of the personal section; clicks on them go to OpenCalender with the row's own id,
     * which selects the text view and setter to update.
     */
    private LinearLayout date_of_birth_layout, marriage_anniversary_layout,
            date_of_superannuation_layout;
    private TextView date_of_birth_tv, marriage_anniversary_tv, date_of_superannuation_tv;

    /**
     * Only a check of radio_button_male or radio_button_female is expected; onCheckedChanged turns
     * the checked id into a gender string.
     */
    private RadioGroup radio_group_gender;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why no arguments are taken here.
     */
    public GeneralDetailsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_general_details, container, false);
        // The activity must be cast before initializeUI runs, since every prefill reads the model
        // through it.
        activity = ((AdminAddEmployeeTabBarActivity)getActivity());

        // Order matters: initializeUI assigns the spinner fields that the select methods then use,
        // so calling a select method first would dereference a null spinner.
        initializeUI();
        selectTitle();
        selectDepartment();
        selectCategory();
        selectDesignation();
        selectSocialCategory();
        selectMaritalStatus();
        selectBloodGroup();
        selectNationality();
        return view;
    }

    /**
     * Binds every view, fills it from the staff model and only then attaches listeners. Setting
     * text before addTextChangedListener keeps the prefill from running onTextChanged and writing
     * values back into the model while the form is still loading.
     */
    private void initializeUI() {

        //General Details
        general_details = view.findViewById(R.id.general_details);
        general_details_tv = view.findViewById(R.id.general_details_tv);
        general_details_view = view.findViewById(R.id.general_details_view);

        title_spinner = view.findViewById(R.id.title_spinner);
        department_spinner = view.findViewById(R.id.department_spinner);
        category_spinner = view.findViewById(R.id.category_spinner);
        designation_spinner = view.findViewById(R.id.designation_spinner);

        emp_first_name_et = view.findViewById(R.id.emp_first_name);
        // The prefill shows the model's current value, so reopening the form after editing shows
        // what was typed earlier.
        emp_first_name_et.setText(activity.getStaffModel().getFirstName());
        // The same watcher is added to every edit text; onTextChanged tells the fields apart by
        // the Editable it receives.
        emp_first_name_et.addTextChangedListener(this);

        emp_middle_name_et = view.findViewById(R.id.emp_middle_name);
        emp_middle_name_et.setText(activity.getStaffModel().getMiddleName());
        emp_middle_name_et.addTextChangedListener(this);

        emp_last_name_et = view.findViewById(R.id.emp_last_name);
        emp_last_name_et.setText(activity.getStaffModel().getLastName());
        emp_last_name_et.addTextChangedListener(this);

        employee_code_et = view.findViewById(R.id.employee_code);
        employee_code_et.setText(activity.getStaffModel().getEmployeeCode());
        employee_code_et.addTextChangedListener(this);

        emp_email_et = view.findViewById(R.id.emp_email);
        emp_email_et.setText(activity.getStaffModel().getEmail());
        emp_email_et.addTextChangedListener(this);

        emp_alternate_email_et = view.findViewById(R.id.emp_alternate_email);
        emp_alternate_email_et.setText(activity.getStaffModel().getAlternateEmail());
        emp_alternate_email_et.addTextChangedListener(this);

        emp_linkedIn_profile_et = view.findViewById(R.id.emp_linkedIn_profile);
        emp_linkedIn_profile_et.setText(activity.getStaffModel().getLinkedinProfile());
        emp_linkedIn_profile_et.addTextChangedListener(this);

        salary_offered_et = view.findViewById(R.id.salary_offered);
        salary_offered_et.setText(activity.getStaffModel().getOfferedSalary());
        salary_offered_et.addTextChangedListener(this);

        qualification_et = view.findViewById(R.id.qualification);
        qualification_et.setText(activity.getStaffModel().getQualification());
        qualification_et.addTextChangedListener(this);

        experience_et = view.findViewById(R.id.experience);
        experience_et.setText(activity.getStaffModel().getExperience());
        experience_et.addTextChangedListener(this);

        remarks_et = view.findViewById(R.id.remarks);
        remarks_et.setText(activity.getStaffModel().getRemarks());
        remarks_et.addTextChangedListener(this);

        // Clicks on the row, not on the text view, open the picker; onClick sends this row's id to
        // OpenCalender.
        date_of_joining_layout = view.findViewById(R.id.date_of_joining_layout);
        date_of_joining_layout.setOnClickListener(this);

        date_of_regular_appointment_layout = view.findViewById(R.id.date_of_regular_appointment_layout);
        date_of_regular_appointment_layout.setOnClickListener(this);

        date_of_joining_tv = view.findViewById(R.id.date_of_joining);
        // The date text shows the model's stored string, which may be in a different format from
        // the day-month-year text OpenCalender shows after a pick.
        date_of_joining_tv.setText(activity.getStaffModel().getDateOfJoining());

        date_of_regular_appointment_tv = view.findViewById(R.id.date_of_regular_appointment);
        date_of_regular_appointment_tv.setText(activity.getStaffModel().getDateOfRegularAppointment());

        are_you_teacher_checkbox = view.findViewById(R.id.are_you_teacher_checkbox);
        // The box is checked before the click listener is attached, and setChecked does not
        // trigger OnClickListener, so loading never writes the flag back.
        are_you_teacher_checkbox.setChecked(activity.getStaffModel().getAreYouTeacher());
        are_you_teacher_checkbox.setOnClickListener(this);

        //Personal Details
        personal_details = view.findViewById(R.id.personal_details);
        personal_details_tv = view.findViewById(R.id.personal_details_tv);
        personal_details_view = view.findViewById(R.id.personal_details_view);

        social_category_spinner = view.findViewById(R.id.social_category_spinner);
        marital_status_spinner = view.findViewById(R.id.marital_status_spinner);
        blood_group_spinner = view.findViewById(R.id.blood_group_spinner);
        nationality_spinner = view.findViewById(R.id.nationality_spinner);

        aadhar_number_et = view.findViewById(R.id.aadhar_number);
        aadhar_number_et.setText(activity.getStaffModel().getAadharNumber());
        aadhar_number_et.addTextChangedListener(this);

        pan_card_no_et = view.findViewById(R.id.pan_card_no);
        pan_card_no_et.setText(activity.getStaffModel().getPanNumber());
        pan_card_no_et.addTextChangedListener(this);

        spouse_name_et = view.findViewById(R.id.spouse_name);
        spouse_name_et.setText(activity.getStaffModel().getSpouseName());
        spouse_name_et.addTextChangedListener(this);

        bank_name_et = view.findViewById(R.id.bank_name);
        bank_name_et.setText(activity.getStaffModel().getBankName());
        bank_name_et.addTextChangedListener(this);

        account_number_et = view.findViewById(R.id.account_number);
        account_number_et.setText(activity.getStaffModel().getAccountNumber());
        account_number_et.addTextChangedListener(this);

        ifsc_code_et = view.findViewById(R.id.ifsc_code);
        ifsc_code_et.setText(activity.getStaffModel().getIFSCCode());
        ifsc_code_et.addTextChangedListener(this);

        father_name_et = view.findViewById(R.id.father_name);
        father_name_et.setText(activity.getStaffModel().getFatherName());
        father_name_et.addTextChangedListener(this);

        mother_name_et = view.findViewById(R.id.mother_name);
        mother_name_et.setText(activity.getStaffModel().getMotherName());
        mother_name_et.addTextChangedListener(this);

        area_of_specialization_et = view.findViewById(R.id.area_of_specialization);
        area_of_specialization_et.setText(activity.getStaffModel().getAreaOfSpecialization());
        area_of_specialization_et.addTextChangedListener(this);

        biometric_identification_et = view.findViewById(R.id.biometric_identification);
        biometric_identification_et.setText(activity.getStaffModel().getBiometricNumber());
        biometric_identification_et.addTextChangedListener(this);

        date_of_birth_layout = view.findViewById(R.id.date_of_birth_layout);
        date_of_birth_layout.setOnClickListener(this);
        date_of_birth_tv = view.findViewById(R.id.date_of_birth);
        date_of_birth_tv.setText(activity.getStaffModel().getDateOfBirth());

        marriage_anniversary_layout = view.findViewById(R.id.marriage_anniversary_layout);
        marriage_anniversary_layout.setOnClickListener(this);
        marriage_anniversary_tv = view.findViewById(R.id.marriage_anniversary);
        marriage_anniversary_tv.setText(activity.getStaffModel().getMarriageAnniversary());

        date_of_superannuation_layout = view.findViewById(R.id.date_of_superannuation_layout);
        date_of_superannuation_layout.setOnClickListener(this);
        date_of_superannuation_tv = view.findViewById(R.id.date_of_superannuation);
        date_of_superannuation_tv.setText(activity.getStaffModel().getDateOfSuperannuation());

        radio_group_gender = view.findViewById(R.id.radio_group_gender);
        String gender = activity.getStaffModel().getGender();
        // Only the exact string "Female" checks the female button; null, "Male" or any other value
        // shows male. This check runs before the listener is attached, so showing male for a null
        // gender writes nothing into the model.
        radio_group_gender.check((gender != null && gender.equals("Female")) ?
                R.id.radio_button_female : R.id.radio_button_male);
        radio_group_gender.setOnCheckedChangeListener(this);

        // The section headers toggle their content views in onClick.
        general_details.setOnClickListener(this);
        personal_details.setOnClickListener(this);

        last_employee_number = view.findViewById(R.id.last_employee_number);
        // Text built by plain concatenation of the label and the model's last employee number.
        last_employee_number.setText("Last Employee No: "+
                activity.getStaffModel().getLastEmployeeNumber());

    }

    /**
     * To select the title from spinner
     */
    private void selectTitle() {
        // The adapter takes the model's title list directly, so the spinner positions match that
        // list's indexes, which the listener uses with get(position).
        titleAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getTitle());
        title_spinner.setAdapter(titleAdapter);
        title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Per-listener flag; each spinner's listener keeps its own copy.
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android calls onItemSelected once when the spinner first lays out its current
                // position. Skipping that first call leaves the model's selected flags as loaded
                // instead of overwriting them from the spinner's starting position.
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getTitle().forEach(model -> model.setSelected(false));
                // Example: for a list whose first item has id "0" followed by two titles, picking
                // position 2 clears all flags and sets only item 2. Picking position 0 clears all
                // flags and sets none, leaving no title selected in the model.
                if (!activity.getStaffModel().getTitle().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getTitle().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To select the department from spinner
     */
    private void selectDepartment() {
        // Same pattern as selectTitle, over the model's department list: skip the first callback,
        // clear every flag, then mark the picked item unless its id is "0".
        departmentAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getDepartment());
        department_spinner.setAdapter(departmentAdapter);
        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the spinner's first layout callback so the loaded department flags stay
                // untouched.
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getDepartment().
                        forEach(model -> model.setSelected(false));
                if (!activity.getStaffModel().getDepartment().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getDepartment().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To select the category from spinner
     */
    private void selectCategory() {
        // Same pattern as selectTitle, over the model's category list.
        categoryAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getCategory());
        category_spinner.setAdapter(categoryAdapter);
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // First callback ignored; from then on at most one category item has its selected
                // flag set.
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getCategory().forEach(model -> model.setSelected(false));
                if (!activity.getStaffModel().getCategory().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getCategory().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To select designation from spinner
     */
    private void selectDesignation() {
        // Same pattern as selectTitle, over the model's designation list.
        designationAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getDesignation());
        designation_spinner.setAdapter(designationAdapter);
        designation_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getDesignation().forEach(model -> model.setSelected(false));
                // The item with id "0" never becomes selected, so choosing it leaves no
                // designation marked in the model.
                if (!activity.getStaffModel().getDesignation().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getDesignation().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To select social category from spinner
     */
    private void selectSocialCategory() {
        // Same pattern as selectTitle, over the model's social category list.
        socialCategoryAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getSocialCategory());
        social_category_spinner.setAdapter(socialCategoryAdapter);
        social_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getSocialCategory().forEach(model -> model.setSelected(false));
                if (!activity.getStaffModel().getSocialCategory().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getSocialCategory().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To select marital status from spinner
     */
    private void selectMaritalStatus() {
        // Same pattern as selectTitle, over the model's marital status list.
        maritalStatusAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getMaritalStatus());
        marital_status_spinner.setAdapter(maritalStatusAdapter);
        marital_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getMaritalStatus().
                        forEach(model -> model.setSelected(false));
                if (!activity.getStaffModel().getMaritalStatus().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getMaritalStatus().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To select blood group from spinner
     */
    private void selectBloodGroup() {
        // Reads getBloodGroupArray rather than a getter named like the others, but the spinner is
        // handled in the same way.
        bloodGroupAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getBloodGroupArray());
        blood_group_spinner.setAdapter(bloodGroupAdapter);
        blood_group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getBloodGroupArray().forEach(
                        model -> model.setSelected(false));
                // Indexing by position assumes the adapter shows this list in the same order it
                // holds it.
                if (!activity.getStaffModel().getBloodGroupArray().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getBloodGroupArray().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To select nationality from spinner
     */
    private void selectNationality() {
        // Same pattern as selectTitle, over the model's nationality list.
        nationalityAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getStaffModel().getNationality());
        nationality_spinner.setAdapter(nationalityAdapter);
        nationality_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialCall) { initialCall = false; return; }
                //Mark only the selected item, unless it is the placeholder
                activity.getStaffModel().getNationality().forEach(model -> model.setSelected(false));
                if (!activity.getStaffModel().getNationality().get(position).getItemId().equals("0"))
                    activity.getStaffModel().getNationality().get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Dispatches on the clicked view's id. Section headers toggle, the checkbox records its state,
     * and the five date rows share one picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_details:
                // Any state other than GONE, INVISIBLE included, becomes GONE, so the section
                // flips between shown and collapsed.
                general_details_view.setVisibility(
                        general_details_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                // The arrow is chosen from the visibility just set: an open section gets the up
                // arrow and a collapsed one the down arrow.
                general_details_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        general_details_view.getVisibility() != View.GONE ?
                                R.drawable.ic_arrow_drop_up_white_24dp :
                                R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            case R.id.personal_details:
                personal_details_view.setVisibility(
                        personal_details_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                personal_details_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        personal_details_view.getVisibility() != View.GONE ?
                                R.drawable.ic_arrow_drop_up_white_24dp :
                                R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            // By the time the click callback runs, the checkbox has already toggled, so isChecked
            // gives the new state to store.
            case R.id.are_you_teacher_checkbox:
                activity.getStaffModel().setAreYouTeacher(are_you_teacher_checkbox.isChecked());
                break;
            // Five row ids fall through to one call; OpenCalender gets the id so its callback
            // knows which text view and model setter to update.
            case R.id.date_of_birth_layout:
            case R.id.marriage_anniversary_layout:
            case R.id.date_of_superannuation_layout:
            case R.id.date_of_joining_layout:
            case R.id.date_of_regular_appointment_layout:
                OpenCalender(v.getId());
                break;
        }
    }

    /**
     * To get Date of Joining, Date of regular appointment, Date of Birth, Marriage anniversary
     * and Date of superannuation
     * @param viewId viewId
     */
    private void OpenCalender(int viewId) {

        // The picker always opens on today's date, not on any date already stored for that field.
        Calendar calendar = Calendar.getInstance();
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mMonth = calendar.get(Calendar.MONTH);
        int mYear = calendar.get(Calendar.YEAR);

        // The lambda captures viewId, so one picker implementation serves all five date rows.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                (view, year, monthOfYear, dayOfMonth) -> {

                    //Date string stored in the staff model
                    String date = Utils.GetDateFromCalendarPicker(dayOfMonth, monthOfYear, year);

                    // Each case updates both the visible text and the model; a row id missing here
                    // would open the picker but drop the chosen date.
                    switch (viewId){
                        case R.id.date_of_birth_layout:
                            // DatePicker months start at zero, hence the + 1: dayOfMonth 7 and
                            // monthOfYear 0 show as "7-1-" followed by the year, with no zero
                            // padding.
                            date_of_birth_tv.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            activity.getStaffModel().setDateOfBirth(date);
                            break;
                        case R.id.marriage_anniversary_layout:
                            marriage_anniversary_tv.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            activity.getStaffModel().setMarriageAnniversary(date);
                            break;
                        case R.id.date_of_superannuation_layout:
                            date_of_superannuation_tv.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            activity.getStaffModel().setDateOfSuperannuation(date);
                            break;
                        case R.id.date_of_joining_layout:
                            date_of_joining_tv.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            activity.getStaffModel().setDateOfJoining(date);
                            break;
                        case R.id.date_of_regular_appointment_layout:
                            date_of_regular_appointment_tv.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            activity.getStaffModel().setDateOfRegularAppointment(date);
                            break;
                    }
                }, mYear, mMonth, mDay);
        // The dialog is not modal for this code: the date is only written once the user confirms
        // and the callback runs.
        datePickerDialog.show();
    }

    /**
     * Not used; all work happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The sequence passed in is the edit text's own Editable, so reference comparison with each
     * field's getText() finds which field changed. The chain stops at the first match, and text
     * from any other source updates nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // General Details
        if (s == emp_first_name_et.getText()){
            // Writes the whole current text on every keystroke, so the model always holds the
            // field's latest complete value.
            activity.getStaffModel().setFirstName(String.valueOf(s));
        }else if (s == emp_middle_name_et.getText()){
            activity.getStaffModel().setMiddleName(String.valueOf(s));
        }else if (s == emp_last_name_et.getText()){
            activity.getStaffModel().setLastName(String.valueOf(s));
        }else if (s == employee_code_et.getText()){
            activity.getStaffModel().setEmployeeCode(String.valueOf(s));
        }else if (s == emp_email_et.getText()){
            activity.getStaffModel().setEmail(String.valueOf(s));
        }else if (s == emp_alternate_email_et.getText()){
            activity.getStaffModel().setAlternateEmail(String.valueOf(s));
        }else if (s == emp_linkedIn_profile_et.getText()){
            activity.getStaffModel().setLinkedinProfile(String.valueOf(s));
        }else if (s == salary_offered_et.getText()){
            activity.getStaffModel().setOfferedSalary(String.valueOf(s));
        }else if (s == qualification_et.getText()){
            activity.getStaffModel().setQualification(String.valueOf(s));
        }else if (s == experience_et.getText()){
            activity.getStaffModel().setExperience(String.valueOf(s));
        }else if (s == remarks_et.getText()){
            activity.getStaffModel().setRemarks(String.valueOf(s));
        }

        //Personal Details
        else if (s == aadhar_number_et.getText()){
            activity.getStaffModel().setAadharNumber(String.valueOf(s));
        }else if (s == pan_card_no_et.getText()){
            activity.getStaffModel().setPanNumber(String.valueOf(s));
        }else if (s == spouse_name_et.getText()){
            activity.getStaffModel().setSpouseName(String.valueOf(s));
        }else if (s == bank_name_et.getText()){
            activity.getStaffModel().setBankName(String.valueOf(s));
        }else if (s == account_number_et.getText()){
            activity.getStaffModel().setAccountNumber(String.valueOf(s));
        }else if (s == ifsc_code_et.getText()){
            activity.getStaffModel().setIFSCCode(String.valueOf(s));
        }else if (s == father_name_et.getText()){
            activity.getStaffModel().setFatherName(String.valueOf(s));
        }else if (s == mother_name_et.getText()){
            activity.getStaffModel().setMotherName(String.valueOf(s));
        }else if (s == area_of_specialization_et.getText()){
            activity.getStaffModel().setAreaOfSpecialization(String.valueOf(s));
        }else if (s == biometric_identification_et.getText()){
            activity.getStaffModel().setBiometricNumber(String.valueOf(s));
        }
    }

    /**
     * Not used; the model is already updated in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Runs only on user changes, since initializeUI checks the starting button before attaching
     * this listener.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id instead of checkedId; the male button gives "Male" and any
        // other id, the female button included, gives "Female".
        activity.getStaffModel().setGender(group.getCheckedRadioButtonId() == R.id.radio_button_male ?
                "Male" : "Female");
    }


}
