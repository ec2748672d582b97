package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.VisitorFeedback;
import com.norvetia.android.edumarshal.activities.VisitorsPassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest extends CampusScreens {
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The front desk issues a pass with the visitor's photo, then checks the visitor out with the OTP sent to the visitor. */
    @Test
    public void visitorPassIsIssuedAndCheckedOut() {
        signIn("teacher1", "Teacher@123");
        VisitorsPassActivity desk = open(VisitorsPassActivity.class, "Visitor Pass");
        type(desk, R.id.visitor_name, "Rohan Kapoor");
        type(desk, R.id.number_of_person, "2");
        type(desk, R.id.person_address, "12 MG Road, Pune");
        type(desk, R.id.person_contact_number, "9876543210");
        type(desk, R.id.person_visit, "Principal");
        type(desk, R.id.reason_to_visit, "Admission enquiry");
        desk.findViewById(R.id.submit).performClick();
        assertEquals("please take a picture", toast());

        desk.findViewById(R.id.take_picture).performClick();
        Intent camera = shadowOf(desk).getNextStartedActivity();
        shadowOf(desk).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        desk.findViewById(R.id.submit).performClick();
        awaitRequest("POST api/VisitorPass");
        JsonObject pass = server.store.one("visitorPasses", "vistorName", "Rohan Kapoor");
        assertTrue(pass.get("fileData").getAsString().length() > 0);
        android.app.Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.input_otp)).setText(pass.get("otp").getAsString());
        otp.findViewById(R.id.btn_verify).performClick();
        awaitToast("submit successfully");
        assertTrue(pass.get("checkedOut").getAsBoolean());
    }

    /** After the desk clears a cancelled pass, the next visitor's pass asks for a new photo instead of sending the last one. */
    @Test
    public void clearedVisitorPassAsksForANewPhoto() {
        signIn("teacher1", "Teacher@123");
        VisitorsPassActivity desk = open(VisitorsPassActivity.class, "Visitor Pass");
        int[] ids = {R.id.visitor_name, R.id.number_of_person, R.id.person_address, R.id.person_contact_number, R.id.person_visit, R.id.reason_to_visit};
        String[] first = {"Isha Rao", "1", "4 FC Road, Pune", "9876501234", "Accounts", "Fee receipt"}, next = {"Dev Nair", "1", "9 JM Road, Pune", "9876505678", "Library", "Book return"};
        for (int i = 0; i < ids.length; i++) type(desk, ids[i], first[i]);
        desk.findViewById(R.id.take_picture).performClick();
        shadowOf(desk).receiveResult(shadowOf(desk).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        int before = server.requests.size();
        desk.findViewById(R.id.submit).performClick();
        awaitSince(before, "POST api/VisitorPass");
        showing(R.id.btn_cancel).findViewById(R.id.btn_cancel).performClick();
        confirm();
        for (int i = 0; i < ids.length; i++) type(desk, ids[i], next[i]);
        before = server.requests.size();
        desk.findViewById(R.id.submit).performClick();
        assertEquals("please take a picture", toast());
        assertEquals(0, sent(before, "POST api/VisitorPass"));
    }

    /** The front desk records a visitor's rating, admission interest with the expected date, e-mail and remark. */
    @Test
    public void visitorFeedbackIsRecorded() {
        signIn("teacher1", "Teacher@123");
        VisitorFeedback form = open(VisitorFeedback.class, "Visitor Feedback");
        type(form, R.id.visitor_name, "Neha Joshi");
        type(form, R.id.visitor_mobile_no, "9812345678");
        type(form, R.id.visitor_email, "neha@mail.example");
        type(form, R.id.remark_content, "Liked the science labs");
        Spinner rating = form.findViewById(R.id.spinner_feedback), admission = form.findViewById(R.id.spinner_adm_yes_no);
        rating.getOnItemSelectedListener().onItemSelected(rating, null, 1, 1);
        admission.getOnItemSelectedListener().onItemSelected(admission, null, 1, 1);
        pickDate(form.findViewById(R.id.date_visibility), 2026, 11, 24);
        form.findViewById(R.id.submit_visitor_feedback).performClick();
        awaitToast(form.getString(R.string.success));
        JsonObject saved = server.store.one("visitorFeedback", "vistorName", "Neha Joshi");
        assertEquals("9812345678", saved.get("mobileNumber").getAsString());
        assertEquals("neha@mail.example", saved.get("email").getAsString());
        assertEquals("Impressed", saved.get("visiterRating").getAsString());
        assertEquals(true, saved.get("interestedForAdmission").getAsBoolean());
        assertEquals("2026-12-24", saved.get("expectedate").getAsString());
        assertEquals("Liked the science labs", saved.get("remarks").getAsString());
    }

    /** Feedback whose rating and admission interest are left on their placeholders is refused, and nothing is recorded. */
    @Test
    public void visitorFeedbackWithoutRatingIsRefused() {
        signIn("teacher1", "Teacher@123");
        VisitorFeedback form = open(VisitorFeedback.class, "Visitor Feedback");
        type(form, R.id.visitor_name, "Kabir Mehta");
        type(form, R.id.visitor_mobile_no, "9822334455");
        int before = server.requests.size();
        form.findViewById(R.id.submit_visitor_feedback).performClick();
        awaitToast("All Field are mandatory*");
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, sent(before, "POST api/VisitorFeedback"));
        assertNull(server.store.one("visitorFeedback", "vistorName", "Kabir Mehta"));
    }
}
