/*
 * Declares two callbacks: one takes no arguments, and the other takes a module name and an online
 * admission key.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IDashboardListener {
    void actionToOpenAchievementPage();
    void CheckModuleSetting(String moduleName,String onlineAdmissionKey);
}
