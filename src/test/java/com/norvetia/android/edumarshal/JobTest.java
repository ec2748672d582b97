package com.norvetia.android.edumarshal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Base of the job tests: one stand-in server for the JVM, the app pointed at it, and a way to wait for replies. */
public abstract class JobTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            System.setProperty("edumarshal.server", server.start());
        }
    }

    /** Runs the main looper until done holds (network replies arrive on other threads), 10 s at most. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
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
        idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains(part)));
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
