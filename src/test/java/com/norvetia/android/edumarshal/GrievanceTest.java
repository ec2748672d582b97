package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.GrievanceStudentActivity;
import com.norvetia.android.edumarshal.activities.RaiseGrievanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrievanceTest extends CampusScreens {
    /** The student reads the committee's answer, marks it satisfied, and raises a new grievance that the list then shows. */
    @Test
    public void studentRaisesAndTracksGrievances() {
        GrievanceStudentActivity list = openAs("student1", "Student@123", GrievanceStudentActivity.class, "Grievance", "GrievanceDetail?userId=201");
        RecyclerView rv = list.findViewById(R.id.grievance_recycler_view);
        row(rv, 0).findViewById(R.id.iconArrow).performClick();
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Library hours extended to 4 pm from December.", ((TextView) details.findViewById(R.id.dialogComment)).getText().toString());
        details.findViewById(R.id.btnSatisfied).performClick();
        awaitToast("You are satisfied with the solution. ");
        assertEquals("3", server.store.one("grievances", "grievanceDetailId", 61).get("grievanceStatus").getAsString());

        list.findViewById(R.id.raise_grievance_btn).performClick();
        assertEquals(RaiseGrievanceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        RaiseGrievanceActivity raise = open(RaiseGrievanceActivity.class, "Raise Grievance", "GrievanceDetail?organizationId=201&x=0");
        Spinner category = raise.findViewById(R.id.category_spinner);
        category.getOnItemSelectedListener().onItemSelected(category, null, 1, 1);
        ((EditText) raise.findViewById(R.id.edittext_description)).setText("Seniors block the canteen queue");
        ((EditText) raise.findViewById(R.id.edittext_proposed_solution)).setText("A teacher on canteen duty");
        raise.findViewById(R.id.save_btn).performClick();
        confirm();
        awaitToast("Raised Grievance");

        GrievanceStudentActivity again = open(GrievanceStudentActivity.class, "Grievance");
        idleUntil(() -> ((RecyclerView) again.findViewById(R.id.grievance_recycler_view)).getAdapter() != null);
        String seen = shown(again.findViewById(R.id.grievance_recycler_view));
        assertTrue(seen, seen.contains("Anti-Ragging Committee") && seen.contains("Academic Grievance Cell"));
    }

    /** A grievance still in progress is not shown as appealed to management. */
    @Test
    public void openGrievanceShowsItsStatus() {
        GrievanceStudentActivity list = openAs("student1", "Student@123", GrievanceStudentActivity.class, "Grievance", "GrievanceDetail?userId=201");
        row(list.findViewById(R.id.grievance_recycler_view), 0).findViewById(R.id.iconArrow).performClick();
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("In Progress", ((TextView) details.findViewById(R.id.dialogStatus)).getText().toString());
    }

    /** A student who answers No to "raise this grievance?" gets the form back, not a progress dialog that never closes. */
    @Test
    public void answeringNoLeavesTheFormUsable() {
        RaiseGrievanceActivity raise = openAs("student1", "Student@123", RaiseGrievanceActivity.class, "Raise Grievance", "GrievanceDetail?organizationId=201&x=0");
        Spinner category = raise.findViewById(R.id.category_spinner);
        category.getOnItemSelectedListener().onItemSelected(category, null, 1, 1);
        ((EditText) raise.findViewById(R.id.edittext_description)).setText("Seniors block the canteen queue");
        ((EditText) raise.findViewById(R.id.edittext_proposed_solution)).setText("A teacher on canteen duty");
        raise.findViewById(R.id.save_btn).performClick();
        ((android.app.AlertDialog) showing(0)).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("a progress dialog still covers the form", loading());
    }
}
