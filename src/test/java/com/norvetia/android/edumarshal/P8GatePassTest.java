package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.GatePassActivity;
import com.norvetia.android.edumarshal.activities.GenerateHostelGPActivity;
import com.norvetia.android.edumarshal.activities.HostelGatePassActivity;
import com.norvetia.android.edumarshal.fragments.TeachersGatePassFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class P8GatePassTest extends P8Screens {
    private static void pickTime(android.view.View layout, int hour, int minute) {
        layout.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** S24 + C24: a hostel student requests a gate pass, the teacher approves it on the gate-pass screen. */
    @Test
    public void hostelGatePassIsRequestedAndApproved() {
        signIn("student2", "Student@123");
        HostelGatePassActivity passes = open(HostelGatePassActivity.class, "Hostel Gate Pass");
        awaitRequest("GET api/GatePassModule");
        assertEquals("Hostel Name: Kaveri Girls Hostel", ((TextView) passes.findViewById(R.id.hostel_name)).getText().toString());
        passes.findViewById(R.id.generate_gate_pass_btn).performClick();
        assertEquals(GenerateHostelGPActivity.class.getName(), shadowOf(passes).getNextStartedActivity().getComponent().getClassName());

        GenerateHostelGPActivity gp = open(GenerateHostelGPActivity.class, "Generate Gate Pass");
        pickDay(gp, gp.findViewById(R.id.current_date_layout), new Date(System.currentTimeMillis() + 86400000L));
        pickTime(gp.findViewById(R.id.al_start_time_layout), 16, 30);
        pickTime(gp.findViewById(R.id.al_end_time_layout), 20, 0);
        ((EditText) gp.findViewById(R.id.leave_reason)).setText("Visit to grandparents");
        ((CheckBox) gp.findViewById(R.id.is_hostel_gp)).setChecked(true);
        gp.findViewById(R.id.generate_gp).performClick();
        awaitToast("Gate Pass Submitted Successfully");

        HostelGatePassActivity again = open(HostelGatePassActivity.class, "Hostel Gate Pass");
        RecyclerView mine = again.findViewById(R.id.recycler_view);
        idleUntil(() -> mine.getAdapter() != null);
        String seen = rows(mine);
        assertTrue(seen, seen.contains("Visit to grandparents") && seen.contains("04:30 PM"));

        signIn("teacher1", "Teacher@123");
        GatePassActivity staff = open(GatePassActivity.class, "Gate Pass");
        awaitRequest("GatePassModule?OrgId=101&a=0&b=1");
        Fragment tab = null;
        for (Fragment f : staff.getSupportFragmentManager().getFragments()) if (f instanceof TeachersGatePassFragment) tab = f;
        RecyclerView requests = tab.getView().findViewById(R.id.gate_pass_list);
        String pending = rows(requests);
        assertTrue(pending, pending.contains("Name: Diya Patel") && pending.contains("Status:-Pending"));
        row(requests, 0).findViewById(R.id.tick_btn).performClick();
        confirm();
        awaitRequest("PUT api/GatePassModule");
        idleUntil(() -> rows(requests).contains("Status:-Accepted"));
        assertEquals("1", server.store.one("p8GatePasses", "reason", "Visit to grandparents").get("gatePassStatus").getAsString());
    }
}
