/*
 * Declares one callback, TransferStudent, which receives a class id as a String.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IAdminAddClassActivity {
     void TransferStudent(String class_id);
}
