// Stand-in for dewinjm monthyearpicker's MonthYearPickerDialog: month and year wheels; OK reports the pick to the listener.
package com.github.dewinjm.monthyearpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthYearPickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    public MonthYearPickerDialog(Context context, int year, int monthOfYear, OnDateSetListener listener) {
        super(context);
        NumberPicker month = new NumberPicker(context), yearPicker = new NumberPicker(context);
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        month.setValue(monthOfYear);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(year);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(month);
        row.addView(yearPicker);
        setView(row);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (d, which) -> listener.onDateSet(yearPicker.getValue(), month.getValue()));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, which) -> { });
    }
}
