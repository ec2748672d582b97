package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.DownloadAppActivity;
import com.norvetia.android.edumarshal.activities.NoDuesForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends CampusScreens {
    /** The student requests a no-dues certificate; the request list shows it, and asking again is refused with the server's answer. */
    @Test
    public void studentRequestsNoDuesCertificate() {
        NoDuesForm form = openAs("student1", "Student@123", NoDuesForm.class, "No Dues", "InstituteMaster?id=27");
        awaitRequest("StudentServiceRequest?orgId=101");
        Spinner type = form.findViewById(R.id.category_spinner);
        type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
        ((EditText) form.findViewById(R.id.edittext_description)).setText("Leaving for another city");
        form.findViewById(R.id.save_btn).performClick();
        confirm();
        awaitToast("No Dues Form Generated");
        RecyclerView list = form.findViewById(R.id.recycler_view_nodues);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        String seen = allRows(list);
        assertTrue(seen, seen.contains("No Dues Certificate") && seen.contains("Leaving for another city"));

        type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
        ((EditText) form.findViewById(R.id.edittext_description)).setText("Again");
        form.findViewById(R.id.save_btn).performClick();
        confirm();
        awaitRequest("POST api/StudentServiceRequest");
        idleUntil(() -> server.requests.stream().filter(r -> r.equals("POST api/StudentServiceRequest")).count() == 2);
        assertEquals(1, server.store.where("serviceRequests", "userId", 201).size());
    }

    /** On a phone below Android 10 the student's tap on a request's form still starts its download, which ends with its message. */
    @Test
    public void noDuesFormDownloadsBelowAndroid10() {
        JsonObject request = server.store.add("serviceRequests", "userRequestId", StandInServer.GSON.fromJson("{\"userId\": 201, \"organizationId\": 101, "
                + "\"serviceRequestType\": 271, \"requestDate\": \"2026-12-18T10:00:00.000\", \"udf2\": \"Leaving\"}", JsonObject.class));
        try {
            NoDuesForm form = openAs("student1", "Student@123", NoDuesForm.class, "No Dues", "StudentServiceRequest?orgId=101");
            RecyclerView list = form.findViewById(R.id.recycler_view_nodues);
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            belowAndroid10(() -> {
                row(list, 0).findViewById(R.id.form_btn).performClick();
                idleUntil(() -> String.valueOf(toast()).contains("download"));
            });
        } finally {
            server.store.remove("serviceRequests", "userRequestId", request.get("userRequestId").getAsInt());
        }
    }

    /** The staff sees the shared files and a tap fetches the file's name and starts its download. */
    @Test
    public void staffDownloadsSharedFile() {
        DownloadAppActivity downloads = openAs("teacher1", "Teacher@123", DownloadAppActivity.class, "Downloads", "GET api/AppDownload");
        RecyclerView list = downloads.findViewById(R.id.recycler_view_app_download);
        assertTrue(allRows(list).contains("School Logo"));
        row(list, 0).findViewById(R.id.download).performClick();
        awaitRequest("fileblob/1?mode=1");
        assertEquals("logo.png", AppPreferenceHandler.getFileNameToDownload(ctx));
    }
}
