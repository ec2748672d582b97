package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.AddEnquiryActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddEnquiryAndRegistrationActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest extends AdminScreens {
    private AddEnquiryActivity enquiryForm() {
        signIn("teacher1", "Teacher@123");
        AddEnquiryActivity a = open(AddEnquiryActivity.class, "Add Enquiry");
        Spinner classes = a.findViewById(R.id.enquiry_class_batch);
        idleUntil(() -> classes.getAdapter().getCount() > 1 && ((TextView) a.findViewById(R.id.total_enquiry)).length() > 0);
        ((EditText) a.findViewById(R.id.enquiry_student_name)).setText("Vivaan Joshi");
        choose(classes, "Class 6");
        ((EditText) a.findViewById(R.id.enquiry_email)).setText("vivaan.joshi@mail.example");
        ((EditText) a.findViewById(R.id.enquiry_address)).setText("9 Mall Road");
        return a;
    }

    /** A teacher records an enquiry for a class; the school keeps it. */
    @Test
    public void teacherRecordsAdmissionEnquiry() {
        AddEnquiryActivity a = enquiryForm();
        ((EditText) a.findViewById(R.id.enquiry_mobile)).setText("9811100777");
        a.findViewById(R.id.enquiry_submit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Thank you for visiting us.".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        JsonObject e = server.store.one("admissionEnquiries", "enquirerStudentName", "Vivaan Joshi");
        assertEquals("2", Store.text(e.get("classId")));
        assertEquals("101", Store.text(e.get("organizationId")));
        assertEquals("9811100777", Store.text(e.get("phoneNumber")));
    }

    /** A mobile number shorter than 10 digits is refused on the screen and nothing is sent. */
    @Test
    public void shortMobileNumberIsRefused() {
        AddEnquiryActivity a = enquiryForm();
        ((EditText) a.findViewById(R.id.enquiry_mobile)).setText("98111");
        int mark = server.requests.size();
        a.findViewById(R.id.enquiry_submit).performClick();
        awaitToast("Please enter 10 digit of mobile number.");
        assertEquals(0, sent(mark, "POST /api/AdmissionEnquiry"));
    }

    /** The admin records an enquiry with a date of birth and a counselor; the list shows the counselor, the convert dialog the date of birth. */
    @Test
    public void adminRecordsEnquiryWithBirthDateAndCounselor() {
        signIn("admin1", "Admin@123");
        AdminViewEnquiryAndRegistrationActivity list = open(AdminViewEnquiryAndRegistrationActivity.class, "Enquiry & Registration");
        list.findViewById(R.id.add_students_fb).performClick();
        AdminAddEnquiryAndRegistrationActivity a = open(nextStarted(list));
        Spinner classes = a.findViewById(R.id.enquiry_class_batch), counselors = a.findViewById(R.id.enquiry_counselor);
        idleUntil(() -> classes.getAdapter().getCount() > 1 && counselors.getAdapter().getCount() > 1 && ((TextView) a.findViewById(R.id.total_enquiry)).length() > 0);
        ((EditText) a.findViewById(R.id.enquiry_student_name)).setText("Vivaan Joshi");
        choose(classes, "Class 6");
        choose(counselors, "Meera Iyer");
        pickDate(a.findViewById(R.id.enquiry_dob_layout), 2016, 6, 14);
        ((EditText) a.findViewById(R.id.enquiry_mobile)).setText("9811100777");
        ((EditText) a.findViewById(R.id.enquiry_email)).setText("vivaan.joshi@mail.example");
        ((EditText) a.findViewById(R.id.enquiry_address)).setText("9 Mall Road");
        a.findViewById(R.id.enquiry_submit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Thank you for visiting us.".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AdminViewEnquiryAndRegistrationActivity after = open(nextStarted(a));
        RecyclerView rv = after.findViewById(R.id.enquiry_recycler_view);
        idleUntil(() -> rows(rv).contains("Vivaan Joshi"));
        View added = row(rv, position(rv, "Vivaan Joshi"));
        assertTrue(shown(added), shown(added).contains("Meera Iyer"));
        added.findViewById(R.id.convert_status).performClick();
        Dialog d = showing(R.id.date_of_birth);
        assertEquals("2016-07-14", ((TextView) d.findViewById(R.id.date_of_birth)).getText().toString());
    }

    /** An enquiry whose token amount is not set yet (null) is listed with the others, with a token amount of 0. */
    @Test
    public void enquiryWithoutTokenAmountIsListed() {
        signIn("admin1", "Admin@123");
        AdminViewEnquiryAndRegistrationActivity a = open(AdminViewEnquiryAndRegistrationActivity.class, "Enquiry & Registration");
        RecyclerView list = a.findViewById(R.id.enquiry_recycler_view);
        String seen = rows(list);
        assertTrue(seen, seen.contains("Ishaan Gupta") && seen.contains("Anika Rao"));
        assertEquals("Token Amount: 0", text(row(list, position(list, "Ishaan Gupta")), R.id.token_amount));
    }

    /** The enquiry list, with the convert dialog of Ishaan Gupta's enquiry filled for the admission number. */
    private Dialog convertDialog(RecyclerView list, String admissionNumber) {
        String seen = rows(list);
        assertTrue(seen, seen.contains("Ishaan Gupta") && seen.contains("Anika Rao") && seen.contains("Converted"));
        row(list, position(list, "Ishaan Gupta")).findViewById(R.id.convert_status).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner fees = d.findViewById(R.id.fee_collection_spinner), categories = d.findViewById(R.id.category_spinner);
        idleUntil(() -> fees.getAdapter().getCount() > 1 && categories.getAdapter().getCount() > 1);
        assertEquals("9811100601", ((EditText) d.findViewById(R.id.mobile_number)).getText().toString());
        ((EditText) d.findViewById(R.id.admission_number)).setText(admissionNumber);
        pickDate(d.findViewById(R.id.admission_date_layout), 2026, 11, 10);
        choose(fees, "Term 1");
        choose(categories, "General");
        d.findViewById(R.id.save_item).performClick();
        return d;
    }

    /** The admin converts an enquiry into a student with a fee plan; the new student signs in. */
    @Test
    public void adminConvertsEnquiryAndStudentSignsIn() {
        signIn("admin1", "Admin@123");
        AdminViewEnquiryAndRegistrationActivity a = open(AdminViewEnquiryAndRegistrationActivity.class, "Enquiry & Registration");
        RecyclerView list = a.findViewById(R.id.enquiry_recycler_view);
        convertDialog(list, "GPS-1050");
        awaitToast("Item Added Successfully.");
        idleUntil(() -> {
            try {
                return !shown(row(list, position(list, "Ishaan Gupta"))).contains("Convert\n");
            } catch (AssertionError | NullPointerException reloading) {
                return false;
            }
        });

        JsonObject student = server.store.one("users", "admissionNumber", "GPS-1050");
        assertEquals("11", Store.text(student.get("batchId")));
        assertEquals("501", Store.text(student.get("feeScheduleId")));
        String password = Store.text(server.store.one("credentialMessages", "loginName", "GPS-1050101").get("password"));
        Intent dash = signIn("GPS-1050101", password);
        assertEquals(DashboardsActivity.class.getName(), dash.getComponent().getClassName());
    }

    /** An admission number that a student already has is refused, and no student is made. */
    @Test
    public void takenAdmissionNumberIsRefused() {
        signIn("admin1", "Admin@123");
        AdminViewEnquiryAndRegistrationActivity a = open(AdminViewEnquiryAndRegistrationActivity.class, "Enquiry & Registration");
        int mark = server.requests.size();
        convertDialog(a.findViewById(R.id.enquiry_recycler_view), "GPS-1001");
        awaitToast("Admission number GPS-1001 already exists. Please use a different admission number");
        assertEquals(0, sent(mark, "POST /api/User"));
    }

    @After
    public void forgetChanges() {
        forgetStudent("GPS-1050");
        server.store.remove("admissionEnquiries", "enquirerStudentName", "Vivaan Joshi");
        server.store.one("admissionEnquiries", "enquiryId", 601).addProperty("isConverted", false);
    }

    private static int position(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (shown(row(rv, i)).contains(text)) return i;
        throw new AssertionError("no row " + text);
    }
}
