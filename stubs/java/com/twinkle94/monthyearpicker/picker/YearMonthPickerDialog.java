// Stand-in for twinkle94 monthyearpicker's YearMonthPickerDialog: a month/year dialog opened at the current month.
package com.twinkle94.monthyearpicker.picker;

import android.content.Context;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;

import java.util.Calendar;

public class YearMonthPickerDialog extends MonthYearPickerDialog {
    public interface OnDateSetListener {
        void onYearMonthSet(int year, int month);
    }

    public YearMonthPickerDialog(Context context, OnDateSetListener listener) {
        super(context, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), listener::onYearMonthSet);
    }
}
