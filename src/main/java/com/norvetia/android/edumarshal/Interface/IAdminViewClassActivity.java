/*
 * Declares one callback, deleteClass, which receives the ClassModel it concerns.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.ClassModel;

public interface IAdminViewClassActivity {
    void deleteClass(ClassModel classModel);
}
