/*
 * Fixed set of API request kinds; getValue returns the integer 1 to 6 given to each constant.
 */
package com.norvetia.android.edumarshal.Util;

public enum ApiTypeEnums {
    LOGIN(1),
    ASSIGNMENTMODULENAME(2),
    MODULESETTING(3),
    INSTITUTEINFO(4),
    USERINFO(5),
    EXCEPTIONLOGGER(6);


    private int value;

    private ApiTypeEnums(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
