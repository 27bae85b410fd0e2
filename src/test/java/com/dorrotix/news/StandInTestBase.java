package com.dorrotix.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotix.news.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once and sends every HTTP request of the app to it; helpers to wait and look. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    /**
     * The server is started only while this static field is null, then reused by later test
     * classes.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startStandIn() {
        if (server == null) {
            server = StandInServer.start();
        }
        server.useAsProxy();
    }

    /** Until the test ends, requests find no server at all. */
    public static void withoutServer() throws IOException {
        // The port is bound and released at once, so nothing listens on it and requests sent
        // through it fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @After
    public void backToTheStandIn() {
        server.clearAnswers();
        // This undoes withoutServer and drops the answers a test set up, so nothing carries over
        // to the next test.
        server.useAsProxy();
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 20 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time; fail throws, which ends the loop.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Each round moves the main looper's clock on by 50 ms, so timed posts fire. The sleep
            // lets background threads, such as network calls, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the step that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and launches it as the system would. */
    public static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        // A one-element array is used because the lambda cannot assign a local variable.
        final Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // taken only once.
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            fail("started " + next[0].getComponent().getClassName() + " instead of " + type.getName());
        }
        // setup drives the new activity through create, start and resume.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The texts of all visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
