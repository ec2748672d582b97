/*
 * Date grid of CaldroidSampleCustomFragment: Caldroid's cells, with the backgrounds and text
 * colours that the screens set per date.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import com.roomorama.caldroid.CaldroidGridAdapter;

import java.util.Map;

public class AttendanceActivityCustomAdapter extends CaldroidGridAdapter {

    public AttendanceActivityCustomAdapter(Context context, int month, int year,
                                           Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }
}
