package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.norvetia.android.edumarshal.activities.QRScannerActivity;
import com.norvetia.android.edumarshal.activities.StudentQrAttendanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QrTest extends CampusScreens {
    /** Hands the screen's barcode detector a detection of the code, as the camera pipeline would. */
    @SuppressWarnings("unchecked")
    private static void detect(Activity screen, String code) throws Exception {
        Field f = screen.getClass().getDeclaredField("barcodeDetector");
        f.setAccessible(true);
        Object detector = f.get(screen);
        Detector.Processor<Barcode> processor = null;
        for (Field p : Detector.class.getDeclaredFields())
            if (p.getType() == Detector.Processor.class) {
                p.setAccessible(true);
                processor = (Detector.Processor<Barcode>) p.get(detector);
            }
        Barcode b = new Barcode();
        b.displayValue = code;
        b.rawValue = code;
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, b);
        processor.receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
    }

    /** The student scans the school's QR code and the screen confirms the attendance; the scan is stored. */
    @Test
    public void studentScansSchoolCode() throws Exception {
        signIn("student1", "Student@123");
        StudentQrAttendanceActivity scan = open(StudentQrAttendanceActivity.class, "QR Attendance");
        detect(scan, "GPS-101-MAIN-GATE");
        awaitToast("Submit successful");
        android.app.AlertDialog shown = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Attendance marked at Main Gate.", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        assertEquals("GPS-101-MAIN-GATE", server.store.one("qrScans", "userId", 201).get("code").getAsString());
    }

    /** The staff scanner posts the code and shows the server's answer; another school's code is refused. */
    @Test
    public void staffScanShowsAnswerAndForeignCodeIsRefused() throws Exception {
        signIn("teacher1", "Teacher@123");
        QRScannerActivity scan = open(QRScannerActivity.class, "QR Scanner");
        detect(scan, "GPS-101-MAIN-GATE");
        awaitToast("Check-in recorded at Main Gate.");
        int before = server.store.all("qrScans").size();
        detect(scan, "RC-102-LIBRARY");
        awaitRequest("ProcessQRCode");
        idleUntil(() -> sent(0, "POST api/ProcessQRCode") == 2);
        assertEquals(before, server.store.all("qrScans").size());
    }

    /** A code held in view for several camera frames is posted once, so the check-in is recorded once. */
    @Test
    public void codeHeldInViewIsPostedOnce() throws Exception {
        signIn("teacher1", "Teacher@123");
        QRScannerActivity scan = open(QRScannerActivity.class, "QR Scanner");
        int before = server.store.all("qrScans").size(), from = server.requests.size();
        detect(scan, "GPS-101-MAIN-GATE");
        detect(scan, "GPS-101-MAIN-GATE");
        awaitToast("Check-in recorded at Main Gate.");
        awaitSince(from, "ProcessQRCode");
        assertEquals(1, sent(from, "POST api/ProcessQRCode"));
        assertEquals(before + 1, server.store.all("qrScans").size());
    }
}
