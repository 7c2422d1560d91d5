/*
 * Base class for the app's Robolectric tests. Before each test it starts a new server on port 0,
 * points BaseOkHttp at it, grants the runtime permissions the screens ask for and marks the
 * privacy prompt as answered; after each test it stops the server. Subclasses open screens with
 * start and next, log in with login, and wait for network replies with waitUntil or idle. Both of
 * those pump the main looper, because replies come back on OkHttp threads.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.util.BaseOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Starts the backend stand-in server in-process and points the app at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The demo member's phone number; login fetches the token belonging to it.
     */
    protected static final String DEMO = "13800000000";
    /**
     * Replaced by a newly started server before every test.
     */
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        BaseOkHttp.serviceUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.CALL_PHONE");
        // the privacy dialog was answered on an earlier start
        app.getSharedPreferences("txdsportshuimin", 0).edit().putString("yinsi", "1").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Asks the server for DEMO's token and stores it as token in the businesstour preferences, so
     * screens opened afterwards act as logged in. The token is returned so tests can check URLs
     * that embed it.
     */
    protected String login() {
        String token = server.tokenFor(DEMO);
        Preferences.getInstance().set(app, "businesstour", "token", token);
        return token;
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    protected void waitUntil(BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 s, idling the looper before each check so that posted
        // callbacks run. If the condition never holds it throws AssertionError instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /**
     * Pumps the looper for about 300 ms with no condition. Tests use it to let pending work settle
     * before checking that something did not change.
     */
    protected void idle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // returned activity is already on screen.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** Starts the activity that {@code from} started last (as the system would). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // launch. A null intent or a different component fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return start(expected, intent);
    }

    /** Every text shown in the view tree. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * Skips views that are not visible, and an invisible or gone group hides its whole subtree.
     * Non-empty TextView texts, including buttons and edit fields, are collected depth-first.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
