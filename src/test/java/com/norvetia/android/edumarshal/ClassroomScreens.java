package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the teacher-classroom job tests share: opening a screen as its caller does, reading what it shows, answering its dialogs. */
public abstract class ClassroomScreens extends JobTest {
    /** Builds the screen as JobTest does, then lets its first posted work run. */
    @Override
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = super.open(screen, intent);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return a;
    }

    /** Waits for the screen a starts of the given class (passing over others, such as permission requests), returns its intent. */
    protected static Intent started(Activity a, Class<?> screen) {
        Intent[] got = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Chooses the batch and subject, then ticks all the batch's students in the dialog that the names field shows. */
    protected static void allStudents(Activity a, String batch, String subject) {
        choose((Spinner) a.findViewById(R.id.spinner_batch), batch);
        choose((Spinner) a.findViewById(R.id.spinner_subject), subject);
        a.findViewById(R.id.student_name_textview).performClick();
        Dialog students = showing(R.id.button_ok);
        students.findViewById(R.id.checkbox_all).performClick();
        students.findViewById(R.id.button_ok).performClick();
    }

    /** In the list of the dialog on screen, ticks the check box of the row that shows label. */
    protected static void tick(String label) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(root);
        box(root, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CheckBox box(View v, String label) {
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        CheckBox c = null;
        boolean row = false;
        for (int i = 0; i < g.getChildCount(); i++) {
            View x = g.getChildAt(i);
            if (x instanceof CheckBox) c = (CheckBox) x;
            else if (x instanceof TextView) row |= ((TextView) x).getText().toString().contains(label);
        }
        if (row && c != null) return c;
        for (int i = 0; i < g.getChildCount(); i++) if ((c = box(g.getChildAt(i), label)) != null) return c;
        return null;
    }
}
