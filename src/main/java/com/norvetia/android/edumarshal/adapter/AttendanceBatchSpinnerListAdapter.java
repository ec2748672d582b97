package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The batch spinner of the teacher's screens: the same list as the college attendance one. */
public class AttendanceBatchSpinnerListAdapter extends CollegeAttendanceBatchSpinnerListAdapter {

    public AttendanceBatchSpinnerListAdapter(Context applicationContext, ArrayList<String> batches, ArrayList<String> batchIds) {
        super(applicationContext, batches, batchIds);
    }
}
