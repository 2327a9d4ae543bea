/*
 * Holds the static steps a test performs in the device's and the system's place while the app runs
 * under Robolectric. The main looper runs only when idled, so every step that starts app work ends
 * with waitUntil or settle, which idle it in 20 ms rounds of real time. Activities are launched
 * through Robolectric controllers, and those the app starts are taken from the shadow
 * application's queue and launched in turn. The only mutable state is the saved NetworkInfo shared
 * by offline and online, which must be called in that order.
 */
package com.solvinia.pathmile.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/**
 * The host's part of a run, as a device does it: starts the backend stand-in, launches activities,
 * runs the main looper while the app's background work completes, opens the activities the app
 * starts, reports GPS fixes, and takes the device off the network and back. Everything else is the
 * app's own code.
 */
public final class Device {
    private Device() {
    }

    /** Starts the backend stand-in and points the app's base URL at it (before the App is created). */
    public static BackendServer startBackend(String accountsJson) {
        BackendServer server = BackendServer.start(accountsJson);
        // Set as a system property before the App is created, which is why tests call this from
        // @BeforeClass.
        System.setProperty("pathmile.baseUrl", server.baseUrl());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is on the wall clock, since real time must pass for background threads to
        // finish.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Posted tasks run only when the looper is idled, so idling comes before each check.
            // The condition is therefore checked at least once, even with a zero timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The timeout is checked after the condition, so a condition that turns true in the
            // last round still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports false instead of dropping the interrupt.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for a while, letting background work post its results. */
    public static void settle(long ms) {
        // The condition is never true, so this always runs for the whole ms, and the false result
        // is dropped.
        waitUntil(() -> false, ms);
    }

    /**
     * The network that was active before offline. It stays null until offline is first called, so
     * online without an earlier offline leaves no active network.
     */
    private static NetworkInfo network;

    /** Takes the device off the network: no active network for the app's checks. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before clearing so that online can restore the same NetworkInfo.
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Puts the device back on the network it had. */
    public static void online() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** The system brings the activity back to the front, as after another screen or app (pause, resume). */
    public static void backTo(Activity activity) {
        try {
            // ShadowActivity keeps its ActivityController in a private field. Pausing and then
            // resuming through it runs the activity's onPause and onResume as the system would.
            Field controller = ShadowActivity.class.getDeclaredField("controller");
            controller.setAccessible(true);
            ((ActivityController<?>) controller.get(shadowOf(activity))).pause().resume();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Half a second of looper time lets work started in onResume post its results.
        settle(500);
    }

    /** A GPS fix as the device reports it. */
    public static void fix(double lat, double lng, float speed, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setAccuracy(accuracy);
        location.setTime(time);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager hands the fix to the app's registered listeners; settling
        // then lets them act on it.
        shadowOf(manager).simulateLocation(location);
        settle(50);
    }

    /** Launches an activity the way the system does for an intent that names it. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible, so the returned activity
            // is already on screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launchLauncher() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(intent);
    }

    /** Waits for the next activity the app starts and launches it; null when none starts in time. */
    public static Activity next(long timeoutMs) {
        // A one-slot array lets the lambda pass out the intent it took. getNextStartedActivity
        // removes the intent from the queue, so each started activity is launched once.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        return started[0] == null ? null : launch(started[0]);
    }

    /** Follows the activities the app starts until none starts within quietMs; returns the last one. */
    public static Activity follow(Activity current, long quietMs) {
        Activity next;
        // Each hop waits up to quietMs, so the call returns only after a quiet spell of that
        // length. For example, a first screen that starts a second one ends on the second after
        // one more full 5-second wait.
        while ((next = next(quietMs)) != null) {
            current = next;
        }
        return current;
    }

    /**
     * A returning user: the token the app stored at its last login and the privacy notice already
     * acknowledged for that email, as the app itself stores them (prefs "token", "privacy-and-security").
     */
    public static void signedIn(String token, String email) {
        android.content.SharedPreferences prefs = com.solvinia.pathmile.App.getInstance().getSharedPreferences();
        // commit writes synchronously, so the values are in place before the launched activity
        // reads them.
        prefs.edit().putString("token", token)
                .putStringSet("privacy-and-security", java.util.Collections.singleton(email)).commit();
    }

    /** Launches the app as a returning user and follows it to the screen it settles on. */
    public static Activity startSignedIn(BackendServer server, String email, String password) {
        // The token comes from a real login on the BackendServer, so the server accepts it.
        signedIn(Backend.login(server, email, password), email);
        return follow(launchLauncher(), 5000);
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // An activity that has not been laid out has zero size; 480 by 800 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        // Measures and lays out at exactly that size so that draw has bounds to paint.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
