/*
 * Declares one callback, actionToOpenPaymentPage, which takes a key string and an organization
 * string.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IMultiPaymentListener {
    void actionToOpenPaymentPage(String key, String organization);
}
