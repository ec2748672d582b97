/*
 * Declares one callback, getCountListener, which delivers an int count.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IOrganizationCountListener {
    void getCountListener(int count);
}
