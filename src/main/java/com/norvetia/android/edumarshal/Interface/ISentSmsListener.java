/*
 * Declares one callback, actionSentSms, which takes three lists: Integer ids, Float amounts and
 * Float balances.
 */
package com.norvetia.android.edumarshal.Interface;

import java.util.ArrayList;

public interface ISentSmsListener {
    void actionSentSms(ArrayList<Integer> ids, ArrayList<Float> amounts, ArrayList<Float> balances);
}
