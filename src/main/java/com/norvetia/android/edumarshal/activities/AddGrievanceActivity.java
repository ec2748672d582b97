/*
 * Declares an activity that adds no members to BaseClassActivity.
 */
package com.norvetia.android.edumarshal.activities;

public class AddGrievanceActivity extends BaseClassActivity {

}
