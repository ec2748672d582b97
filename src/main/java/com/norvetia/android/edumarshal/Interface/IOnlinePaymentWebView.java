/*
 * Declares a single callback, closeDialog, that takes no arguments and returns nothing.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IOnlinePaymentWebView {
    void closeDialog();
}
