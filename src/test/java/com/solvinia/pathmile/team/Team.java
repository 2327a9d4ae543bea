/*
 * Gives the team tests a company and the steps they repeat. start creates a new server with the
 * accounts JSON and the owner's two invites. settings and manageTeam sign in, navigate and wait
 * for the screen. The lookups search the current view tree, so they see only what is on screen.
 * serverTeam, withdraw and members read or change the server as the owner, logging in again on
 * every call.
 */
package com.solvinia.pathmile.team;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The team tests' own steps: a company with its members and invites, and the screens' lookups. */
final class Team {
    /**
     * The accounts that start creates; all share PASSWORD.
     */
    static final String OWNER = "olivia@harbour.example", ADMIN = "adam@harbour.example",
            MANAGER = "max@harbour.example", EMPLOYEE = "erin@harbour.example", PASSWORD = "team-pass-1";

    private Team() {
    }

    /** Owner, a second admin, a manager and two employees of one company, and two invites sent by the owner. */
    static BackendServer start() {
        // role_id 1 serves both the owner and the admin, with the owner flag telling them apart; 2
        // is manager and 3 employee, matching pickRole's numbering.
        String row = "{\"email\":\"%s\",\"password\":\"" + PASSWORD + "\",\"name\":\"%s\",\"company\":\"Harbour\",\"role_id\":%d,\"owner\":%b}";
        // Each format call fills email, name, role_id and owner; for the manager it yields
        // ..."role_id":2,"owner":false.
        BackendServer server = Device.startBackend("[" + String.join(",", String.format(row, OWNER, "Olivia Owner", 1, true),
                String.format(row, ADMIN, "Adam Admin", 1, false), String.format(row, MANAGER, "Max Manager", 2, false),
                String.format(row, EMPLOYEE, "Erin Employee", 3, false), String.format(row, "eve@harbour.example", "Eve Employee", 3, false)) + "]");
        // The invites are sent under the owner's token, so every test class starts with two
        // pending invites labelled "Invited as Employee".
        Backend.call(server, "POST", "invites", Backend.login(server, OWNER, PASSWORD),
                "{\"employees\":[{\"index\":0,\"email\":\"nina@new.example\"},{\"index\":1,\"email\":\"omar@new.example\"}]}");
        return server;
    }

    /**
     * A returning user: signed in before, then the app opened again, so its account is stored
     * (Splash compares the stored account with the company's owner); opens Settings.
     */
    static Activity settings(BackendServer server, String email) {
        // This first launch only leaves the signed-in account stored; its screen is dropped, and
        // the app is launched again below.
        Device.startSignedIn(server, email, PASSWORD);
        Activity main = Device.follow(Device.launchLauncher(), 5000);
        main.findViewById(R.id.settings).performClick();
        assertTrue(Device.waitUntil(() -> shown(main, R.id.manageTeam), 5000));
        return main;
    }

    /** Opens Manage Team from Settings and waits until the members are listed. */
    static Activity manageTeam(BackendServer server, String email) {
        Activity main = settings(server, email);
        click(main, R.id.manageTeam);
        // Waiting for at least one row means the server's answer has been shown.
        assertTrue(Device.waitUntil(() -> rows(main).size() > 0, 5000));
        return main;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling for 200 ms lets the click's work and any screen change happen before the next
        // lookup.
        Device.settle(200);
    }

    static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rcvMembers);
        List<View> rows = new ArrayList<>();
        // A missing list, as on a profile, gives no rows; only rows currently laid out as children
        // are returned.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The member or invite row showing this name. */
    static View row(Activity activity, String name) {
        for (View row : rows(activity)) {
            // Matches a whole text of the row, not a substring.
            if (texts(row).contains(name)) {
                return row;
            }
        }
        return null;
    }

    /** Taps a row of the list as a finger would (down and up over it). */
    static void tap(Activity activity, View row) {
        RecyclerView list = activity.findViewById(R.id.rcvMembers);
        long now = SystemClock.uptimeMillis();
        // The row's coordinates are relative to the list, which receives the events. For example,
        // a row at left 0, width 480, top 100 and height 80 is tapped at (240, 140).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, reach the list as one tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Device.settle(200);
    }

    /** Taps the row with this name and waits for the profile it opens. */
    static void open(Activity activity, String name) {
        tap(activity, row(activity, name));
        // The profile replaces the list, so the list's absence marks the profile as open.
        assertTrue(Device.waitUntil(() -> activity.findViewById(R.id.rcvMembers) == null, 5000));
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible and attached, so a view under a
        // hidden layout counts as not shown.
        return view != null && view.isShown();
    }

    /** Picks a role on a profile: 1 admin, 2 manager, 3 employee. */
    static void pickRole(Activity activity, int role) {
        // Any value other than 1 or 2 picks the employee row.
        int row = role == 1 ? R.id.adminRow : role == 2 ? R.id.managerRow : R.id.employeeRow;
        activity.findViewById(row).findViewById(R.id.transparentView).performClick();
    }

    /** Presses a button that asks for confirmation, then confirms. */
    static void confirm(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Settling lets the dialog appear; the latest dialog must be the confirmation that holds
        // btnConfirm.
        Device.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    /** Leaves a profile with its back arrow and waits for the list to show the server's team again. */
    static void back(Activity activity) {
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(Device.waitUntil(() -> rows(activity).size() > 0, 5000));
    }

    /** The texts shown under a view (snackbars included). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden labels
        // never appear.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            // The walk is depth-first with a parent's text before its children's, so the list
            // keeps the screen's order.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Names and labels of the company's members and invites as the server holds them. */
    static List<String> serverTeam(BackendServer server) {
        List<String> team = new ArrayList<>();
        for (JsonElement e : members(server)) {
            // Each entry reads "name: label", such as "...: Manager" for the manager account;
            // invites carry their email as the name.
            team.add(e.getAsJsonObject().get("name").getAsString() + ": " + e.getAsJsonObject().get("label").getAsString());
        }
        return team;
    }

    /** The owner's own call: withdraws an invite (by email) on the server. */
    static void withdraw(BackendServer server, String email) {
        for (JsonElement e : members(server)) {
            // Invites are matched by the email in their name field, and their user_id is sent as
            // invite_id; when nothing matches, nothing is sent.
            if (e.getAsJsonObject().get("name").getAsString().equals(email)) {
                Backend.call(server, "DELETE", "delete-invite", Backend.login(server, OWNER, PASSWORD),
                        "{\"invite_id\":" + e.getAsJsonObject().get("user_id").getAsInt() + "}");
            }
        }
    }

    private static JsonArray members(BackendServer server) {
        // Each read uses a fresh owner login, independent of any token the app holds.
        return Backend.call(server, "GET", "members", Backend.login(server, OWNER, PASSWORD), null).getAsJsonArray();
    }
}
