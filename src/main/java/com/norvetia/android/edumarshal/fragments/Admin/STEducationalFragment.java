/*
 * Collects a student's education details on one tab of the add-student screen and copies each
 * typed value straight into the model held by the host activity. onCreateView inflates the layout.
 * initializeUI then makes this fragment the shared TextWatcher of the four text fields and the
 * click listener of the year row. Each keystroke reaches onTextChanged, which sends the text to
 * one model setter. The date picker writes the chosen date to both the label and the model.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.app.DatePickerDialog;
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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddStudentTabBarActivity;

import java.util.Calendar;

public class STEducationalFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private View view;
    /**
     * Host activity, cast in onCreateView; a host of any other type fails the cast with
     * ClassCastException.
     */
    private AdminAddStudentTabBarActivity activity;
    private EditText institute_name, course_name, student_score, total_marks;
    private LinearLayout year_layout;
    private TextView yearTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_st_educational_details, container, false);
        activity = (AdminAddStudentTabBarActivity) getActivity();
        // Must follow the inflate, since initializeUI looks up every widget through the view
        // field.
        initializeUI();

        return view;
    }

    private void initializeUI() {
        institute_name = view.findViewById(R.id.institute_name);
        institute_name.addTextChangedListener(this);
        course_name = view.findViewById(R.id.course_name);
        course_name.addTextChangedListener(this);
        student_score = view.findViewById(R.id.student_score);
        student_score.addTextChangedListener(this);
        total_marks = view.findViewById(R.id.total_marks);
        total_marks.addTextChangedListener(this);
        year_layout = view.findViewById(R.id.year_layout);
        year_layout.setOnClickListener(this);
        yearTV = view.findViewById(R.id.year);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Find the field whose text changed by comparing buffer instances
        if (s == institute_name.getText()) {
            // Clearing the field passes an empty CharSequence, so the model receives "" rather
            // than null.
            activity.getAddStudentsModel().setInstituteName(String.valueOf(s));
        } else if (s == course_name.getText()) {
            activity.getAddStudentsModel().setCourseName(String.valueOf(s));
        } else if (s == student_score.getText()) {
            activity.getAddStudentsModel().setStudentScore(String.valueOf(s));
        } else if (s == total_marks.getText()) {
            activity.getAddStudentsModel().setTotalMarks(String.valueOf(s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // The picker opens on today's date; Calendar.MONTH is zero-based, as DatePickerDialog
        // expects.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (datePicker, year1, month1, dayOfMonth) -> {
            // The picker month is zero-based, so choosing 5 March 2020 gives month1 = 2 and the
            // label shows "2020-3-5", with no zero padding.
            yearTV.setText(year1 + "-" + (month1 + 1) + "-" + dayOfMonth);
            // The model receives the same three values through Utils.GetDateFromCalendarPicker,
            // with the month still zero-based.
            activity.getAddStudentsModel().setInstituteYear(Utils.GetDateFromCalendarPicker(year1, month1, dayOfMonth));
        }, year, month, day);
        dialog.show();
    }
}
