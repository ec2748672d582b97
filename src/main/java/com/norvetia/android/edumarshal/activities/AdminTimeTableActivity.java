/*
 * Shows the admin timetable layout, then calls initSubViews, whose body is empty.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;

import com.norvetia.android.edumarshal.R;

public class AdminTimeTableActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_time_table);
        initSubViews();
    }

    private void initSubViews() {

    }

}
