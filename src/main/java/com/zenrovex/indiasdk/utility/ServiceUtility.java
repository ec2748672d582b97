package com.zenrovex.indiasdk.utility;

import android.text.Editable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrovex.indiasdk.AvenuesApplication;

import java.util.HashMap;
import java.util.Map;

public class ServiceUtility {

    /** The value's text, or "" for null. */
    public static String chkNull(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Joins the map as key=value pairs separated by '&'; a null value is sent as "". */
    public static String mapToString(HashMap<?, ?> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append(AvenuesApplication.PARAMETER_SEP);
            }
            builder.append(entry.getKey()).append(AvenuesApplication.PARAMETER_EQUALS).append(chkNull(entry.getValue()));
        }
        return builder.toString();
    }

    /** Shows the message as an error on the spinner's selected item. */
    public static void setSpinnerError(Spinner spinner, String error) {
        View selectedView = spinner.getSelectedView();
        if (selectedView instanceof TextView) {
            TextView selectedTextView = (TextView) selectedView;
            selectedTextView.setError(error);
            selectedTextView.setText(error);
            spinner.requestFocus();
        }
    }

    /**
     * True when the text is at most totalSymbols long, has the divider at every dividerModulo-th
     * position (1-based) and digits everywhere else, e.g. "12/2" or "12/25" for MM/YY.
     */
    public static boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
        boolean isCorrect = s.length() <= totalSymbols;
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (i + 1) % dividerModulo == 0) {
                isCorrect &= divider == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i));
            }
        }
        return isCorrect;
    }

    /** The first size digits of the text, in order. */
    public static char[] getDigitArray(Editable s, int size) {
        char[] digits = new char[size];
        int index = 0;
        for (int i = 0; i < s.length() && index < size; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index++] = current;
            }
        }
        return digits;
    }

    /** The digits with the divider put after every dividerPosition digits that another digit follows. */
    public static String concatString(char[] digits, int dividerPosition, char divider) {
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                if (i < digits.length - 1 && digits[i + 1] != 0 && (i + 1) % dividerPosition == 0) {
                    formatted.append(divider);
                }
            }
        }
        return formatted.toString();
    }
}
