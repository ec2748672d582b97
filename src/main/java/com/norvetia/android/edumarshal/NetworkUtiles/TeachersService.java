/*
 * Holds only a private static requestName String, initially null, and has no methods.
 */
package com.norvetia.android.edumarshal.NetworkUtiles;

public class TeachersService {



    private static String requestName;
}
