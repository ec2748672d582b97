package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

/** Screen helpers of the student academics job tests: open as the menu does, read rows and texts, the queued download. */
abstract class AcademicsScreens extends JobTest {

    /** Taps the dashboard entry with this title and opens the screen it starts (past permission requests), which must be `screen`. */
    <T extends Activity> T fromMenu(Activity dash, String title, Class<T> screen) {
        Intent i = menu(dash, title);
        while (i.getComponent() == null) i = nextStarted(dash);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return open(screen, i);
    }

    /** Signs in as the student and opens the screen as open does, once a request containing part is answered. */
    <T extends Activity> T openAs(String student, Class<T> screen, String title, String part) {
        return openAs(student, "Student@123", screen, title, part);
    }

    /** The bound rows of a RecyclerView after a layout pass. */
    static List<View> rows(Activity a, int id) {
        RecyclerView rv = list(a, id);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** A list an adapter keeps in the named field (rows whose layout can't be inflated here). */
    @SuppressWarnings("unchecked")
    static <T> List<T> adapterData(Object adapter, String field) {
        try {
            java.lang.reflect.Field f = adapter.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (List<T>) f.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list's only row, which must show `shown` in its view `id`. */
    static View onlyRow(Activity a, int list, int id, String shown) {
        List<View> rows = rows(a, list);
        assertEquals(1, rows.size());
        assertEquals(shown, text(rows.get(0), id));
        return rows.get(0);
    }

    /** The row whose view `id` shows `shown` (other tests may add rows of their own). */
    static View row(List<View> rows, int id, String shown) {
        for (View r : rows) if (shown.equals(text(r, id))) return r;
        throw new AssertionError("no row showing " + shown);
    }

    /** Clicks v and checks that it downloads the blob's file under the name; returns the download. */
    ShadowDownloadManager.ShadowRequest assertDownloads(View v, int blob, String name) {
        ShadowDownloadManager.ShadowRequest d = download(v);
        assertTrue(d.getUri().toString().endsWith("api/fileblob/" + blob));
        assertEquals(name, d.getTitle().toString());
        return d;
    }
}
