/*
 * Test helpers that seed and drive a fake backend and act as a user on a Robolectric device.
 * Accounts are seeded as JSON, then signed in by email, and each password is "pass-" plus the
 * email; account, token and start all rebuild it the same way, so they must stay in step. Drives
 * are posted straight to the server, and permissions are granted or answered through the
 * activity's shadow. The screen is then read by its RecyclerView view types and shown texts, and
 * is driven by touch events dispatched by hand. After each event, the main looper's clock is moved
 * forward or Device.settle runs, so the app's queued work finishes before the test looks.
 */
package com.solvinia.pathmile.trips;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/** The TRIPS tests' own steps: drives uploaded as the app uploads them, and a user's gestures. */
final class Trips {
    private Trips() {
    }

    /**
     * Builds one account's JSON for the server seed. A null company is written as JSON null, not
     * as a string. Each value is pasted in without escaping, so emails, names and companies must
     * hold no quote or backslash.
     */
    static String account(String email, String name, String company, int role, boolean owner) {
        return "{\"email\":\"" + email + "\",\"password\":\"pass-" + email + "\",\"name\":\"" + name + "\",\"company\":"
                + (company == null ? "null" : "\"" + company + "\"") + ",\"role_id\":" + role + ",\"owner\":" + owner
                + ",\"created_at\":\"2024-01-02 09:00:00\"}";
    }

    /** The Harbour company's owner and an employee, and a personal account. */
    static final String HARBOUR = "[" + account("olga@example.com", "Olga Owner", "Harbour", 1, true) + ","
            + account("erin@example.com", "Erin Employee", "Harbour", 3, false) + ","
            + account("pat@example.com", "Pat Driver", null, 1, false) + "]";

    /**
     * Rebuilds the password that account() gave this email and returns Backend.login's answer for
     * it, the token that drive() sends.
     */
    static String token(BackendServer server, String email) {
        return Backend.login(server, email, "pass-" + email);
    }

    /** POST drives with the DriveRequest JSON the app sends: two fixes at noon UTC, 15 minutes apart. */
    static JsonObject drive(BackendServer server, String token, LocalDate day, Integer category) {
        // Milliseconds since the epoch, as the points' time fields take them. The second fix adds
        // 900000 ms, which is 15 × 60 × 1000.
        long t = day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC) * 1000;
        // Each call sends a new random local_id. When category is null, the category_id key is
        // left out altogether rather than sent as null.
        String json = "{\"local_id\":\"" + UUID.randomUUID() + "\"," + (category == null ? "" : "\"category_id\":" + category + ",")
                + "\"points\":[{\"lat\":51.5,\"lng\":-0.12,\"accuracy\":5,\"speed\":12,\"time\":" + t + ",\"activity_type\":0},"
                + "{\"lat\":51.55,\"lng\":-0.2,\"accuracy\":5,\"speed\":12,\"time\":" + (t + 900000) + ",\"activity_type\":0}]}";
        // getAsJsonObject throws when the server's reply is not a JSON object, so a test fails
        // here on an error reply of another shape.
        return Backend.call(server, "POST", "drives", token, json).getAsJsonObject();
    }

    /** The permissions a set-up device has granted, so the lists show no permission cards. */
    static void grantLocation() {
        // Granting on the application's shadow makes it hold for every later permission check, so
        // call this before start for the first screen to see it.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /** The system's answer to the activity's last permission request, delivered as the system delivers it. */
    static void answer(Activity activity, boolean grant) {
        // Expects the activity to have already asked for permissions; only its most recent request
        // is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer; there is no way to grant some and deny
        // others.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // A grant is also recorded on the application, so later permission checks agree with the
        // result delivered below. A denial changes nothing there, so a permission granted earlier
        // stays granted.
        if (grant) {
            shadowOf(Device.app()).grantPermissions(request.requestedPermissions);
        }
        // Packs the names and results under the extras the platform uses for a permission answer,
        // so the activity handles them in its usual permission-result path.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The who string marks this as a permission answer rather than an ordinary activity
        // result, and the request code is taken from the request so the matching handler gets it.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        Device.settle(500);
    }

    /** Signs in and follows the app to its main screen, then waits for My Trips' list (when it shows). */
    static Activity start(BackendServer server, String email) {
        Activity main = Device.startSignedIn(server, email, "pass-" + email);
        // findViewById gives null when the main screen has no such list, and the wait below then
        // ends at once.
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        // Any row counts, of any view type, not only a trip card.
        Device.waitUntil(() -> open == null || rows(open).size() > 0, 10000);
        Device.settle(300);
        return main;
    }

    /**
     * View types are read from the adapter rather than from laid-out views, so rows scrolled off
     * screen count too. With no adapter the list is empty.
     */
    static List<Integer> rows(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /**
     * Counts the rows of view type 0; for example, types [1, 0, 0, 2] give 2.
     */
    static long cards(RecyclerView list) {
        return rows(list).stream().filter(t -> t == 0).count();
    }

    /** The first shown view under root whose text is the given text, or null. */
    static TextView text(View root, String text) {
        // Searches depth first in child order, and the first match in that order wins.
        // contentEquals compares characters, so styled text matches too. isShown also needs every
        // ancestor to be visible.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches only this window's decor view, so text in a dialog, which has a window of its own,
     * is not found.
     */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Throws an AssertionError naming the text when no shown view has exactly that text. A text
     * view that is not clickable passes the click to its direct parent, as with a label inside a
     * clickable row.
     */
    static void click(View root, String text) {
        TextView view = text(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        ((View) (view.isClickable() ? view : view.getParent())).performClick();
        Device.settle(300);
    }

    /** A finger drag across the view, from (x, y) by (dx, dy), as ten moves a frame apart. */
    static void drag(View view, float x, float y, float dx, float dy) {
        // Every event carries this down time, which ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves the main looper's clock on by one 16 ms frame before each move, so the ten
            // moves span 160 ms. Move i lands at x + dx·i/10; with dx = 800, that is 80, 160, …,
            // 800 past x.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs a further second of queued work, so animations the gesture started can reach their
        // end before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Pull to refresh. The widget calls its listener when its spinner's view animation ends, which
     * the display reports while drawing frames; that report is made here.
     */
    static void pull(SwipeRefreshLayout layout) {
        // Starts 20 px below the top at mid width and pulls 800 px straight down.
        drag(layout, layout.getWidth() / 2f, 20, 0, 800);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // The spinner is found by its class's simple name; other children are skipped.
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    // getMethod finds only public methods, and the spinner declares onAnimationEnd
                    // publicly. setAccessible lets the call go through from outside the widget's
                    // package.
                    Method end = child.getClass().getMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(child);
                } catch (ReflectiveOperationException e) {
                    // A reflection failure fails the test here rather than leaving it to wait for
                    // a refresh that never comes.
                    throw new IllegalStateException(e);
                }
            }
        }
        Device.settle(500);
    }

    /** A finger tap on the row at position. */
    static void tap(RecyclerView list, int position) {
        // findViewByPosition gives null for a row that is not laid out, and the next line then
        // throws. Unlike swipe, tap does not scroll first.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre in the list's own coordinates, which is what dispatchTouchEvent on the
        // list takes.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up keeps the touch far short of a long press, so it reads as a
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Device.settle(300);
    }

    /** Swipes the row at position by the given share of the list's width (negative: to the left). */
    static void swipe(RecyclerView list, int position, float share) {
        // Scrolling first lays the row out so findViewByPosition can find it.
        list.scrollToPosition(position);
        Device.settle(100);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The drag starts at the list's horizontal middle on the row's centre line. With share
        // -0.5 on a 1080 px list, it moves 540 px to the left.
        drag(list, list.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, list.getWidth() * share, 0);
        Device.settle(300);
    }
}
