/*
 * Shows the detail form for a single student meeting. onCreate inflates
 * activity_student_meeting_details, then initializeUI looks up the title, agenda and venue inputs,
 * the purpose and batch spinners, the student list and the date and time labels into fields, and
 * creates a DialogsUtils.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.DialogsUtils;

public class StudentMeetingDetailsActivity extends BaseClassActivity {

    /**
     * These fields are null until initializeUI runs in onCreate, so any code that fills or reads
     * them must run after that call.
     */
    private EditText meeting_title, meeting_agenda, meeting_venue;
    private Spinner meeting_purpose, meeting_batch;
    private RecyclerView student_list;
    private TextView meeting_date, meeting_time;
    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_meeting_details);
        initializeUI();

    }

    private void initializeUI() {
        meeting_title = findViewById(R.id.meeting_title);
        meeting_agenda = findViewById(R.id.meeting_agenda);
        meeting_venue = findViewById(R.id.meeting_venue);
        meeting_purpose = findViewById(R.id.meeting_purpose);
        meeting_batch = findViewById(R.id.meeting_batch);
        student_list = findViewById(R.id.student_list);
        meeting_date = findViewById(R.id.meeting_date);
        meeting_time = findViewById(R.id.meeting_time);

        dialogsUtils = new DialogsUtils();

    }
}
