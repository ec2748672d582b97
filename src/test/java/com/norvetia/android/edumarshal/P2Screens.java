package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Screen helpers of the P2 job tests: open as the menu does, read rows and texts, the queued download. */
abstract class P2Screens extends JobTest {

    /** Logs in and returns the role's dashboard once its menu is loaded. */
    Activity dashboard(String user, String password) throws Exception {
        Intent dash = signIn(user, password);
        Activity a = Robolectric.buildActivity(Class.forName(dash.getComponent().getClassName()).asSubclass(Activity.class), dash).setup().get();
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GridView g = a.findViewById(R.id.grid_view);
        idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        return a;
    }

    /** Taps the dashboard entry with this title and opens the screen it starts, which must be `screen`. */
    static <T extends Activity> T fromMenu(Activity dash, String title, Class<T> screen) {
        GridView g = dash.findViewById(R.id.grid_view);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            if (!title.equals(((TextView) v.findViewById(R.id.textView)).getText().toString())) continue;
            v.findViewById(R.id.dashboard_list_id).performClick();
            Intent[] got = new Intent[1];
            idleUntil(() -> (got[0] = shadowOf(dash).getNextStartedActivity()) != null && got[0].getComponent() != null);
            assertEquals(screen.getName(), got[0].getComponent().getClassName());
            return Robolectric.buildActivity(screen, got[0]).setup().get();
        }
        throw new AssertionError("no entry " + title);
    }

    <T extends Activity> T open(Class<T> screen, String title) {
        Intent i = new Intent(ctx, screen);
        if (title != null) i.putExtra("toolbarText", title);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The bound rows of a RecyclerView after a layout pass. */
    static List<View> rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        idleUntil(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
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

    /** The row whose view `id` shows `shown` (other parts' tests may add rows of their own). */
    static View row(List<View> rows, int id, String shown) {
        for (View r : rows) if (shown.equals(text(r, id))) return r;
        throw new AssertionError("no row showing " + shown);
    }

    int downloads() {
        return shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /** Waits for a request queued on the DownloadManager after `before` were, and returns its shadow. */
    ShadowDownloadManager.ShadowRequest awaitDownload(int before) {
        ShadowDownloadManager dm = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
        try {
            idleUntil(() -> dm.getRequestCount() > before);
        } catch (AssertionError e) {
            List<String> r = server.requests;
            throw new AssertionError("no download; last requests " + r.subList(Math.max(0, r.size() - 4), r.size()) + ", toast " + ShadowToast.getTextOfLatestToast());
        }
        return shadowOf(dm.getRequest(dm.getRequestCount() - 1));
    }
}
