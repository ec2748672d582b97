/*
 * Activity that only displays the activity_circular_seen_by layout, with no data loading or event
 * handling.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvetia.android.edumarshal.R;

public class TeacherCircularSeenBy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_seen_by);
    }
}
