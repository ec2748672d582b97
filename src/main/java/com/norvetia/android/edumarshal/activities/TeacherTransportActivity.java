package com.norvetia.android.edumarshal.activities;

public class TeacherTransportActivity extends TransportActivity {
}
