/*
 * Declares one callback that passes three strings, subStatus, attDate and defAtt, and returns
 * nothing.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IClassCoverageDialog {
    void getDefaultAttendanceStr(String subStatus, String attDate, String defAtt);

}
