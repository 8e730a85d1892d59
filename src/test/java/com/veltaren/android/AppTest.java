/*
 * Base for the Robolectric tests. A stub HTTP API server on port 18380 is started once per test
 * class. Helpers launch activities, follow the screens each one starts, and poll until background
 * work shows up. Every helper that waits goes through waitFor, which also runs the main looper, so
 * results posted to the main thread are delivered while a test waits. Tests that need other server
 * data call startServer with their own file and restore the default afterwards.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Runs the app under Robolectric against the stub API server, which each test class starts
 * before the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;
    /**
     * A copy-on-write list, so onEvent can add from a posting thread while the test thread reads
     * the list.
     */
    protected final List<Object> events = new CopyOnWriteArrayList<Object>();

    @BeforeClass
    public static void startServer() throws Exception {
        startServer("stubs/api-data.json");
    }

    protected static void startServer(String dataFile) throws Exception {
        // Stops the running server first so the new one can bind the same port. Tests that swap
        // data files also go through here.
        if (server != null) {
            server.stop();
        }
        server = new ApiServer(18380, dataFile);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    protected static UdemyApplication app() {
        return (UdemyApplication) RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /** Idles the main thread until the condition holds, for up to 20 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition is false, so a condition that is
        // already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs posted work such as an AsyncTask's onPostExecute. The
            // short sleep leaves time for background threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts an activity as Android would and prints its screen. */
    protected static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    /** Waits for the activity to start the next screen, then starts it. */
    protected static Activity next(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next consumes one
        // started screen. The one-slot array carries that intent out of the lambda.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return launch(started[0]);
    }

    protected static Activity launchApp() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class));
    }

    /** Starts the app and logs in on its login screen. */
    protected static Activity logIn(String email, String password) throws Exception {
        // Without a stored token, the splash screen starts the login screen, as SplashActivityTest
        // checks.
        Activity login = next(launchApp());
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.log_in).performClick();
        return login;
    }

    protected static Activity launchLoggedIn(String email, String password) throws Exception {
        // Two more started screens follow the login click before the final screen is reached.
        return next(next(logIn(email, password)));
    }

    /** Records every event that a bus this test registers with posts. */
    public void onEvent(Object event) {
        events.add(event);
    }
}
