package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.AdminInventoryIndentActivity;
import com.norvetia.android.edumarshal.activities.AdminTimeTableActivity;
import com.norvetia.android.edumarshal.activities.DashboardActivityAdmin;
import com.norvetia.android.edumarshal.activities.EmployeeAttendanceReportActivity;
import com.norvetia.android.edumarshal.activities.EmployeeOnLeaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffTest extends AdminScreens {
    /** The admin opens staff on leave from the dashboard card and picks a day: who was on leave, who absent. */
    @Test
    public void adminSeesStaffOnLeaveForADay() {
        signIn("admin1", "Admin@123");
        EmployeeOnLeaveActivity a = open(EmployeeOnLeaveActivity.class, new Intent(ctx, EmployeeOnLeaveActivity.class));
        RecyclerView list = a.findViewById(R.id.employee_on_leave_recyclerView);
        String today = rows(list);
        assertTrue(today, today.contains("Meera Iyer") && today.contains("Sunita Verma") && !today.contains("Arjun Rao"));
        pickDate(a.findViewById(R.id.datePicker), 2026, 11, 2);
        idleUntil(() -> shown(list).contains("Leave : 1"));
        String seen = shown(row(list, 1));
        assertTrue(seen, seen.contains("Sunita Verma") && seen.contains("Administration") && seen.contains("Leave : 1") && seen.contains("Absent : 0"));
        assertTrue(shown(row(list, 0)).contains("Absent : 1"));
    }

    /** The admin's swipe report for a day shows each employee's in and out times, "-" where none. */
    @Test
    public void adminSeesSwipeReportForADay() {
        signIn("admin1", "Admin@123");
        EmployeeAttendanceReportActivity a = open(EmployeeAttendanceReportActivity.class, "Employee Attendance");
        RecyclerView list = a.findViewById(R.id.employee_atd_recyclerView);
        pickDate(a.findViewById(R.id.datePicker), 2026, 11, 1);
        idleUntil(() -> shown(list).contains("08:55 AM"));
        String teacher = shown(row(list, 0)), admin = shown(row(list, 1));
        assertTrue(teacher, teacher.contains("EMP-011") && teacher.contains("08:55 AM") && teacher.contains("03:40 PM") && teacher.contains("06:45"));
        assertTrue(admin, admin.contains("09:10 AM") && admin.contains("-"));
    }

    /** The admin taps "Time Table" on the dashboard menu and gets its (empty) screen. */
    @Test
    public void adminOpensTimeTableFromMenu() {
        Intent tt = menu(open(DashboardActivityAdmin.class, signIn("admin1", "Admin@123")), "Time Table");
        assertEquals(AdminTimeTableActivity.class.getName(), tt.getComponent().getClassName());
        assertFalse(open(AdminTimeTableActivity.class, tt).isFinishing());
    }

    /** The admin sees the indents of the own school only, with their status. */
    @Test
    public void adminSeesInventoryIndents() {
        signIn("admin1", "Admin@123");
        AdminInventoryIndentActivity a = open(AdminInventoryIndentActivity.class, "Inventory Indent");
        String seen = rows(a.findViewById(R.id.indent_recyclerView));
        assertTrue(seen, seen.contains("IND-0001") && seen.contains("Pending") && seen.contains("IND-0002") && seen.contains("Issued"));
        assertFalse(seen.contains("IND-1001"));
    }
}
