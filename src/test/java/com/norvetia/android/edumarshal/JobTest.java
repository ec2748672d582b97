package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.LoginActivity;

import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.server.StandInServer;

/** Base of the job tests: one stand-in server for the JVM, the app pointed at it, login as a user does it. */
public abstract class JobTest {
    protected static StandInServer server;
    protected Context ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            System.setProperty("edumarshal.server", server.start());
        } else {
            server.store.reseed();
        }
    }

    @Before
    public void initApp() {
        ctx = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(ctx).isEmpty())
            FirebaseApp.initializeApp(ctx, new FirebaseOptions.Builder().setApplicationId("1:123:android:abc")
                    .setProjectId("p").setApiKey("AIzaSyA12345678901234567890123456789012").setGcmSenderId("123").build());
    }

    /** Logs in on LoginActivity as a user would; returns the intent of the dashboard it opens. */
    protected Intent signIn(String user, String password) {
        AppPreferenceHandler.setIsOnboardingComplete(ctx, true);
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editText_email)).setText(user);
        ((EditText) a.findViewById(R.id.editText_password)).setText(password);
        a.findViewById(R.id.button_signIn).performClick();
        return nextStarted(a);
    }

    /** Adds another login name with its password for the user with that id, as the school may give one. */
    protected static void addLogin(String loginName, String password, int userId) {
        JsonObject login = new JsonObject();
        login.addProperty("loginName", loginName);
        login.addProperty("password", password);
        login.addProperty("userId", userId);
        server.store.add("logins", null, login);
    }

    /** Runs step with no network, as on a phone that is offline, and returns what it returns; the network is back after. */
    protected <T> T offline(Supplier<T> step) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            return step.get();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    /** Waits for the next activity that a starts, and returns its intent. */
    protected static Intent nextStarted(Activity a) {
        Intent[] got = new Intent[1];
        idleUntil(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Runs the main looper until done holds (network replies arrive on other threads), 30 s at most. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has been asked for a path containing part, and its reply has been handled. */
    protected static void awaitRequest(String part) {
        awaitSince(0, part);
    }

    /** Waits until a request made since index from contains part, and its reply has been handled. */
    protected static void awaitSince(int from, String part) {
        idleUntil(() -> {
            synchronized (server.requests) {
                return server.requests.subList(from, server.requests.size()).stream().anyMatch(r -> r.contains(part));
            }
        });
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Requests made since index from, that start with prefix (e.g. "POST "). */
    protected static long sent(int from, String prefix) {
        synchronized (server.requests) {
            return server.requests.subList(from, server.requests.size()).stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    /**
     * Holds the server's first request to route until until is counted down (10 s at most), then answers it with reply,
     * or as usual when reply is null; later requests are answered as usual. The flag returned is set once it is let go.
     */
    protected static AtomicBoolean holdFirst(String method, String route, CountDownLatch until, StandInServer.Reply reply) {
        AtomicBoolean first = new AtomicBoolean(true), answered = new AtomicBoolean();
        server.on(method, route, r -> {
            if (!first.getAndSet(false)) return null;
            until.await(10, TimeUnit.SECONDS);
            answered.set(true);
            return reply;
        });
        return answered;
    }

    /** Builds the activity that i names, as the system starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent i) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the screen with the intent its caller starts it with. */
    protected <T extends Activity> T open(Class<T> screen, Intent i) {
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Opens the screen as the dashboard menu does: its class with the item's title as "toolbarText". */
    protected <T extends Activity> T open(Class<T> screen, String title) {
        return open(screen, new Intent(ctx, screen).putExtra("toolbarText", title));
    }

    /** Opens the screen as open(screen, title) does, once a request containing part is answered. */
    protected <T extends Activity> T open(Class<T> screen, String title, String part) {
        T a = open(screen, title);
        awaitRequest(part);
        return a;
    }

    /** Signs in, then opens the screen as open(screen, title, part) does. */
    protected <T extends Activity> T openAs(String user, String password, Class<T> screen, String title, String part) {
        signIn(user, password);
        return open(screen, title, part);
    }

    /** Opens the dashboard that dash starts, once its menu is loaded. */
    protected Activity dashboard(Intent dash) {
        Activity a = open(dash);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GridView g = a.findViewById(R.id.grid_view);
        idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        return a;
    }

    /** Taps the dashboard entry with this title; returns the intent it starts. */
    protected static Intent menu(Activity dash, String title) {
        GridView g = dash.findViewById(R.id.grid_view);
        idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            if (title.equals(text(v, R.id.textView))) {
                v.findViewById(R.id.dashboard_list_id).performClick();
                return nextStarted(dash);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** The text of the TextView id under v. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id on screen a. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts that v shows, one a line, after a layout pass as the screen would have (a list: all its rows). */
    protected static String shown(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, 1080, v.getMeasuredHeight());
        }
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    protected static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** Clicks v and waits for the download it queues on the DownloadManager; returns that request. */
    protected ShadowDownloadManager.ShadowRequest download(View v) {
        ShadowDownloadManager dm = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
        int before = dm.getRequestCount();
        v.performClick();
        idleUntil(() -> dm.getRequestCount() > before);
        return shadowOf(dm.getRequest(dm.getRequestCount() - 1));
    }

    /** Waits for a toast with the text. */
    protected static void awaitToast(String text) {
        try {
            idleUntil(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; last: " + toast());
        }
    }

    /** Picks a day on the Caldroid dialog that clicking v shows, as a tap on that day would. */
    protected static void pickDay(FragmentActivity a, View v, Date day) {
        pickDay(a.getSupportFragmentManager(), v, day);
    }

    /** As pickDay, for a Caldroid dialog that a fragment shows with its own fragment manager fm. */
    protected static void pickDay(FragmentManager fm, View v, Date day) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CaldroidFragment) fm.findFragmentByTag("CALDROID_DIALOG_FRAGMENT")).getCaldroidListener().onSelectDate(day, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list has rows, then returns what it shows. */
    protected static String rows(RecyclerView rv) {
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return shown(rv);
    }

    /** What every row of the list shows, each bound on its own (rows that a layout pass would leave off screen too). */
    protected static String allRows(RecyclerView rv) {
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) b.append(shown(bound(rv, i)));
        return b.toString();
    }

    /** The row view at position of a list, after a layout pass. */
    protected static View row(RecyclerView rv, int position) {
        shown(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row view at position, made and bound by the list's adapter on its own (not laid out in the list). */
    @SuppressWarnings("unchecked")
    protected static View bound(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(position));
        ad.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The list id of a once it has an adapter, laid out as a tall screen would. */
    protected static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        idleUntil(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The last dialog shown that is still up and holds the view (0: any AlertDialog of either kind, not a progress one). */
    protected static Dialog showing(int viewId) {
        Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0 && found[0] == null; i--)
                if (all.get(i).isShowing() && (viewId == 0 ? all.get(i) instanceof AlertDialog || all.get(i) instanceof android.app.AlertDialog && !(all.get(i) instanceof android.app.ProgressDialog)
                        : all.get(i).findViewById(viewId) != null)) found[0] = all.get(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether a progress (loading) dialog is still up. */
    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** Runs step as on a phone below Android 10 (API 28); the real version is back after. */
    protected static void belowAndroid10(Runnable step) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 28);
        try {
            step.run();
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Taps OK on the alert dialog the screen has just shown (framework or AppCompat). */
    protected static void confirm() {
        Dialog d = showing(0);
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps v, then sets the day on the date picker it shows and confirms, as a user would. */
    protected static void pickDate(View v, int year, int month0, int day) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = null;
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof DatePickerDialog) d = (DatePickerDialog) x;
        d.updateDate(year, month0, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps v, then sets the time on the time picker it shows and confirms. */
    protected static void pickTime(View v, int hour, int minute) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the spinner has a row whose text contains label, and chooses it. */
    protected static void choose(Spinner s, String label) {
        int i = find(s, label);
        for (int tries = 0; tries < 3 && (tries == 0 || s.getSelectedItemPosition() != i); tries++) {
            settle(s);
            s.setSelection(i);
            settle(s);
        }
    }

    /** Lets pending layout passes and selection events of the screen run, as between two taps of a user. */
    private static void settle(View v) {
        shown(v);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Chooses as the spinner's own selection event does, without a layout pass (for screens that empty lists while loading). */
    protected static void select(Spinner s, String label) {
        int i = find(s, label);
        s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int find(Spinner s, String label) {
        int[] at = {-1};
        idleUntil(() -> {
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++)
                if (String.valueOf(s.getAdapter().getItem(i)).contains(label) || shown(s.getAdapter().getView(i, null, s)).contains(label)) {
                    at[0] = i;
                    return true;
                }
            return false;
        });
        return at[0];
    }
}
