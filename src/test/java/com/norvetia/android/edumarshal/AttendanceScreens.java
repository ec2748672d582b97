package com.norvetia.android.edumarshal;

import android.widget.Spinner;

/** What the teacher attendance tests share: picking an entry and letting the screen's requests end. */
public abstract class AttendanceScreens extends JobTest {

    /** Picks the spinner's entry once it has been loaded. */
    static void pick(Spinner s, int position) {
        idleUntil(() -> s.getAdapter() != null && s.getAdapter().getCount() > position);
        s.setSelection(position);
        settle();
    }

    /** Runs the looper until the screen has made no request for half a second: its request chain has ended. */
    static void settle() {
        long[] last = {server.requests.size(), System.currentTimeMillis()};
        idleUntil(() -> {
            if (server.requests.size() != last[0]) last[0] = server.requests.size();
            else if (System.currentTimeMillis() - last[1] > 500) return true;
            else return false;
            last[1] = System.currentTimeMillis();
            return false;
        });
    }
}
