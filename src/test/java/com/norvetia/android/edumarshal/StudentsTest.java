package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddStudentTabBarActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminClassTabBarActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewStudentsActivity;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.StudentDetailsActivity;
import com.norvetia.android.edumarshal.activities.StudentSectionActivity;
import com.norvetia.android.edumarshal.activities.StudentStatusActivity;
import com.norvetia.android.edumarshal.adapter.StudentsDetailsAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import stubs.server.StandInServer;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest extends AdminScreens {
    /** The admission form, opened from the students list, with its first two tabs filled but for the city. */
    private AdminAddStudentTabBarActivity admissionForm(String admissionNumber) {
        signIn("admin1", "Admin@123");
        AdminViewStudentsActivity list = open(AdminViewStudentsActivity.class, "Students");
        String seen = rows(list.findViewById(R.id.students_list_rv));
        assertTrue(seen, seen.contains("Aarav") && seen.contains("Admission No: GPS-1002"));
        list.findViewById(R.id.add_students_fb).performClick();
        AdminAddStudentTabBarActivity a = open(AdminAddStudentTabBarActivity.class, nextStarted(list));
        idleUntil(() -> ((TabLayout) a.findViewById(R.id.tabLayout)).getTabCount() == 6);
        shown(a.findViewById(R.id.viewPager));
        assertTrue(text(a, R.id.last_admission_number).startsWith("Last Admission Number: GPS-"));
        ((EditText) a.findViewById(R.id.admission_no)).setText(admissionNumber);
        ((EditText) a.findViewById(R.id.st_first_name)).setText("Reyansh");
        ((EditText) a.findViewById(R.id.st_last_name)).setText("Kapoor");
        choose(a.findViewById(R.id.class_spinner), "Class 5 - A");
        pickDate(a.findViewById(R.id.date_of_admission_layout), 2026, 11, 14);
        pickDate(a.findViewById(R.id.date_of_birth_layout), 2015, 6, 4);
        ((EditText) a.findViewById(R.id.pincode)).setText("411001");
        ((EditText) a.findViewById(R.id.father_mobile)).setText("9811100888");
        return a;
    }

    /** The admin admits a student in a class; the class list shows the student, who then signs in. */
    @Test
    public void adminAdmitsStudentWhoThenSignsIn() {
        AdminAddStudentTabBarActivity a = admissionForm("GPS-1060");
        ((EditText) a.findViewById(R.id.city)).setText("Pune");
        a.findViewById(R.id.save_student).performClick();
        Intent back = nextStarted(a);
        assertEquals(AdminViewStudentsActivity.class.getName(), back.getComponent().getClassName());
        AdminViewStudentsActivity list = open(AdminViewStudentsActivity.class, back);
        idleUntil(() -> shown(list.findViewById(R.id.students_list_rv)).contains("Reyansh"));
        assertTrue(shown(list.findViewById(R.id.students_list_rv)).contains("Admission No: GPS-1060"));

        JsonObject student = server.store.one("users", "admissionNumber", "GPS-1060");
        assertEquals("11", Store.text(student.get("batchId")));
        String password = Store.text(server.store.one("credentialMessages", "loginName", "GPS-1060101").get("password"));
        assertEquals(DashboardsActivity.class.getName(), signIn("GPS-1060101", password).getComponent().getClassName());
    }

    /** The form refuses an admission without the city of the contact tab, and sends nothing. */
    @Test
    public void admissionWithoutCityIsRefused() {
        AdminAddStudentTabBarActivity a = admissionForm("GPS-1061");
        int mark = server.requests.size();
        a.findViewById(R.id.save_student).performClick();
        awaitToast("Please add city in CONTACT TAB.");
        assertEquals(0, sent(mark, "POST /api/User"));
    }

    @After
    public void forgetChanges() {
        forgetStudent("GPS-1060");
        server.store.one("users", "userId", 201).addProperty("profilePictureId", 0);
    }

    /** A teacher goes from student strength by class to its sections and to the students of a section. */
    @Test
    public void teacherBrowsesStudentStrength() {
        signIn("teacher1", "Teacher@123");
        StudentStatusActivity status = open(StudentStatusActivity.class, "Student Status");
        RecyclerView courses = status.findViewById(R.id.two_field_recyclerView);
        String seen = rows(courses);
        assertTrue(seen, seen.contains("Class 5") && seen.contains("Class 6") && !seen.contains("B.Sc."));
        row(courses, 0).findViewById(R.id.linearLayout).performClick();
        Intent section = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1", section.getStringExtra("data"));
        StudentSectionActivity s = open(StudentSectionActivity.class, section);
        RecyclerView sections = s.findViewById(R.id.two_field_recyclerView);
        assertTrue(rows(sections).contains("Section Class 5 - A"));
        row(sections, 0).findViewById(R.id.linearLayout).performClick();
        StudentDetailsActivity d = open(StudentDetailsActivity.class, nextStarted(s));
        String students = rows(d.findViewById(R.id.two_field_recyclerView));
        assertTrue(students, students.contains("Aarav Sharma") && students.contains("GPS-1001") && students.contains("Class 5 Class 5 - A"));
    }

    /** The students of a section stay on screen when the screen is recreated (e.g. the phone is turned). */
    @Test
    public void sectionStudentsStayWhenScreenIsRecreated() {
        signIn("teacher1", "Teacher@123");
        ActivityController<StudentDetailsActivity> c = Robolectric.buildActivity(StudentDetailsActivity.class, new Intent(ctx, StudentDetailsActivity.class).putExtra("sectionId", "11")).setup();
        rows(c.get().findViewById(R.id.two_field_recyclerView));
        int from = server.requests.size();
        c.recreate();
        awaitSince(from, "AdminAppDashboard?udf=5");
        assertTrue(server.requests.subList(from, server.requests.size()).stream().anyMatch(r -> r.contains("udf1=11&")));
        String students = rows(c.get().findViewById(R.id.two_field_recyclerView));
        assertTrue(students, students.contains("Aarav Sharma"));
    }

    /** The classes and the batches of the admin's class screen fail to load after the screen is gone (closed or turned); the app goes on. */
    @Test
    public void classScreenFailingAfterItIsGoneDoesNotCrash() {
        CountDownLatch gone = new CountDownLatch(1);
        StandInServer.Reply failure = StandInServer.Reply.json(500, StandInServer.message("Try again."));
        AtomicBoolean classes = holdFirst("GET", "api/Course", gone, failure), batches = holdFirst("GET", "api/Batch/{id}", gone, failure);
        signIn("admin1", "Admin@123");
        Robolectric.buildActivity(AdminClassTabBarActivity.class).setup().pause().stop().destroy();
        gone.countDown();
        idleUntil(() -> classes.get() && batches.get());
        awaitRequest("GET api/Batch/");
    }

    /** A photo taken with the camera for a student of the list becomes the student's profile picture. */
    @Test
    public void cameraPhotoBecomesStudentPicture() throws Exception {
        signIn("teacher1", "Teacher@123");
        // Robolectric keeps the public directories apart from the storage root that FileProvider's external-path names
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StudentDetailsActivity d = open(StudentDetailsActivity.class, new Intent(ctx, StudentDetailsActivity.class).putExtra("sectionId", "11"));
        RecyclerView list = d.findViewById(R.id.two_field_recyclerView);
        rows(list);
        row(list, 0).findViewById(R.id.imageViewIcon).performClick();
        Intent camera = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(StudentsDetailsAdapter.pictureImagePath);
        photo.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpg", photo);
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        awaitToast("Profile Image Updated.");
        String blobId = Store.text(server.store.one("users", "userId", 201).get("profilePictureId"));
        assertTrue(blobId, Integer.parseInt(blobId) >= 10000);
        assertEquals("image/jpeg", Store.text(server.store.one("blobs", "id", blobId).get("contentType")));
    }
}
