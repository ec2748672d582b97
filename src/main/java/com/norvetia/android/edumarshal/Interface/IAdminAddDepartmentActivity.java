/*
 * Declares two callbacks, editDepartment and deleteDepartment, each receiving the DepartmentModel
 * it acts on.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.DepartmentModel;

public interface IAdminAddDepartmentActivity {
    void editDepartment(DepartmentModel departmentModel);
    void deleteDepartment(DepartmentModel departmentModel);
}
