package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.AdminSMSHistoryActivity;
import com.norvetia.android.edumarshal.activities.AdminSendSMSActivity;
import com.norvetia.android.edumarshal.fragments.EmployeeSmsFragment;
import com.norvetia.android.edumarshal.fragments.StudentSmsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupHeadTest extends CommunicationScreens {
    /** The group head writes an SMS to the students of his schools; no type, no SMS/Email for an enquiry or no organization is refused; the history shows it. */
    @Test
    public void headSendsSmsToOrganizations() {
        AdminSendSMSActivity compose = openAs("head1", "Head@123", AdminSendSMSActivity.class, null, "GET api/multiOrganizationRegister");
        View send = compose.findViewById(R.id.send);
        select(compose, R.id.sender_type_spinner, 0);
        assertRefused(send, "Please select Type");
        select(compose, R.id.sender_type_spinner, 3);
        assertRefused(send, "Please select SMS or Mail");
        select(compose, R.id.sender_type_spinner, 1);
        assertRefused(send, "Please select Organization");

        compose.findViewById(R.id.select_organization_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        String listed = shown(picker.findViewById(R.id.recycler_view));
        assertTrue(listed, listed.contains("Greenfield Public School") && listed.contains("Riverside College"));
        picker.findViewById(R.id.checkbox_all).performClick();
        picker.findViewById(R.id.button_ok).performClick();
        assertEquals("Select Org: 2", text(compose, R.id.select_organization_count));
        ((EditText) compose.findViewById(R.id.subject)).setText("Holiday");
        ((EditText) compose.findViewById(R.id.msg_body)).setText("Schools stay closed on Monday.");
        RadioGroup type = compose.findViewById(R.id.radioGroup);
        assertEquals("SMS", ((RadioButton) type.getChildAt(0)).getText().toString());
        type.getChildAt(0).performClick();
        send.performClick();
        awaitToast(compose.getString(R.string.sms_send_successful));

        int from = server.requests.size();
        AdminSMSHistoryActivity history = open(new Intent(ctx, AdminSMSHistoryActivity.class));
        shown(history.findViewById(R.id.viewPager));
        awaitSince(from, "mode=1");
        String students = shown(page(history, StudentSmsFragment.class));
        assertTrue(students, students.contains("Schools stay closed on Monday.") && students.contains("GPS-1002"));
    }

    /** Opened offline, the organizations never load; back online, an SMS to the enquiries still goes out. */
    @Test
    public void enquirySmsWhenTheOrganizationsDidNotLoad() {
        signIn("head1", "Head@123");
        AdminSendSMSActivity compose = offline(() -> open(new Intent(ctx, AdminSendSMSActivity.class)));
        select(compose, R.id.sender_type_spinner, 3);
        ((RadioGroup) compose.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        int from = server.requests.size();
        compose.findViewById(R.id.send).performClick();
        awaitSince(from, "POST api/SMSRequest");
    }

    /** A group head with no organization registered ticks "all" in the empty picker; OK selects none. */
    @Test
    public void emptyOrganizationPickerSelectsNone() {
        signIn("head1", "Head@123");
        JsonObject head = server.store.one("users", "loginName", "head1");
        JsonElement ids = head.remove("organizationIds");
        try {
            AdminSendSMSActivity compose = open(AdminSendSMSActivity.class, null, "GET api/multiOrganizationRegister");
            idleUntil(() -> "Total Org: 0".equals(text(compose, R.id.total_count)));
            compose.findViewById(R.id.select_organization_layout).performClick();
            Dialog picker = showing(R.id.checkbox_all);
            picker.findViewById(R.id.checkbox_all).performClick();
            picker.findViewById(R.id.button_ok).performClick();
            assertEquals("Select Org: 0", text(compose, R.id.select_organization_count));
        } finally {
            head.add("organizationIds", ids);
        }
    }

    /** The group head's SMS history lists the SMS to students on one tab and those to staff on the next. */
    @Test
    public void smsHistoryTabsListStudentsAndStaff() {
        signIn("head1", "Head@123");
        AdminSMSHistoryActivity history = open(new Intent(ctx, AdminSMSHistoryActivity.class));
        ViewPager pager = history.findViewById(R.id.viewPager);
        shown(pager);
        awaitRequest("mode=1");
        awaitRequest("mode=3");
        String students = shown(page(history, StudentSmsFragment.class));
        assertTrue(students, students.contains("Fee due date is 10 December.") && students.contains("GPS-1001")
                && students.contains("02 Dec 2026 09:15 AM") && !students.contains("2026-12-02T"));
        assertFalse(students, students.contains("Submit term marks by Friday."));
        ((TabLayout) history.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        String staff = shown(page(history, EmployeeSmsFragment.class));
        assertTrue(staff, staff.contains("Submit term marks by Friday.") && staff.contains("EMP-011"));
    }

    private static View page(AdminSMSHistoryActivity a, Class<?> type) {
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }
}
