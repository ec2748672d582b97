/*
 * Declares a single callback, reloadData, that takes no arguments and returns nothing.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IAdminViewEnquiryAndRegistrationActivity {
    void reloadData();
}
