/*
 * Drives the dashboard screens through Robolectric against one backend for the whole class, with
 * three members of one company whose role_id values 1, 2 and 3 give the admin, manager and
 * employee views. The class setup seeds drives once, so every test reads the same counts: Eve has
 * thirteen drives in each of the current and previous month, and Ada has one in the current month.
 * That gives team totals of 14 now and 13 last month. Mail checks compare against a count taken
 * inside the test or against the newest mail, since mails pile up on the shared server across
 * tests run in any order. Offline state is static and is switched back after every test.
 */
package com.solvinia.pathmile.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.model.calendar.DriveStatsTracker;
import com.solvinia.pathmile.model.calendar.Months;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J22 the team dashboard and J23 a member's report, for a company's admin, manager and employee. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class DashboardTest {
    /**
     * Shared by all tests; created in backend() and stopped in stop().
     */
    private static BackendServer server;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        // Must come before the first app start, since the app's HTTP client reads the proxy
        // selector when it is built.
        Offline.install();
        server = Device.startBackend("["
                + "{\"email\":\"ada@example.com\",\"password\":\"ada-pass-1\",\"name\":\"Ada Admin\",\"company\":\"Coast Couriers\",\"role_id\":1,\"owner\":true,\"created_at\":\"2024-01-02 09:00:00\"},"
                + "{\"email\":\"mel@example.com\",\"password\":\"mel-pass-1\",\"name\":\"Mel Manager\",\"company\":\"Coast Couriers\",\"role_id\":2,\"created_at\":\"2024-01-03 09:00:00\"},"
                + "{\"email\":\"eve@example.com\",\"password\":\"eve-pass-1\",\"name\":\"Eve Employee\",\"company\":\"Coast Couriers\",\"role_id\":3,\"created_at\":\"2024-01-04 09:00:00\"}]");
        YearMonth now = YearMonth.now();
        // Creating trips needs a session token, so Eve logs in first; her drives are created
        // directly on the server, not through the UI.
        String eve = Backend.login(server, "eve@example.com", "eve-pass-1");
        Trips.drive(server, eve, now, 0.1, 2);
        Trips.drive(server, eve, now.minusMonths(1), 0.3, 2);
        // Adds twelve drives per month, so with the single drives above Eve has 13 in the current
        // month and 13 in the previous one; the twelve current-month drives with a last argument
        // of 0 match the 12 that the member report later asks her to classify.
        for (int i = 1; i <= 12; i++) {
            Trips.drive(server, eve, now, 0.01 * i, 0);
            Trips.drive(server, eve, now.minusMonths(1), 0.01 * i, 1);
        }
        // Ada's single drive brings the current-month team count to 14 (13 + 1), while the
        // previous month stays at 13.
        Trips.drive(server, Backend.login(server, "ada@example.com", "ada-pass-1"), now, 0.2, 0);
    }

    @After
    public void online() {
        Offline.set(false);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Returns the newest mail on the server; throws an index error if none has been sent yet.
     */
    private static String lastMail() {
        List<String> mails = server.mails();
        return mails.get(mails.size() - 1);
    }

    @Test
    public void managerSeesTheTeamOfTheCurrentMonth() {
        Activity main = Device.startSignedIn(server, "mel@example.com", "mel-pass-1");
        RecyclerView members = members(main);
        RecyclerView months = main.findViewById(R.id.rcvMonths);
        // The first row of the month list and the app bar both show the current month, as its full
        // English name.
        assertEquals(Screen.text(months.getChildAt(0), R.id.txtMonth), Screen.text(main, R.id.txtAppBarTitle));
        assertEquals(YearMonth.now().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), Screen.text(main, R.id.txtAppBarTitle));
        assertEquals("14", Screen.text(main, R.id.txtDrivesNumber));
        assertEquals("74.62", Screen.text(main, R.id.txtMiles));
        // Row 1 is Eve, the only member with 13 drives; row 2 is Mel, who has none.
        assertEquals("13 drives, 60.8 miles", Screen.text(members.getChildAt(1), R.id.txtLabel));
        assertEquals("Mel Manager", Screen.text(members.getChildAt(2), R.id.txtName));

        // Counted before the dialogs so the test shows the cancelled dialog sends nothing: only
        // the confirmed second dialog adds a mail.
        int mails = server.mails().size();
        AlertDialog cancel = Screen.dialogAfterClick(main, R.id.imgGetReport);
        assertEquals("Send the reports of all members for " + Screen.text(main, R.id.txtAppBarTitle) + " to mel@example.com?",
                shadowOf(cancel).getMessage().toString());
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog send = Screen.dialogAfterClick(main, R.id.imgGetReport);
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The team report for"), 5000));
        assertEquals(mails + 1, server.mails().size());
        assertTrue(lastMail().startsWith("To: mel@example.com\nSubject: Coast Couriers team report"));

        // Position 1 is the previous month, where only Eve's 13 drives fall.
        Screen.pickMonth(main, 1);
        assertTrue(Device.waitUntil(() -> "13".equals(Screen.text(main, R.id.txtDrivesNumber)), 5000));

        // Leaves the dashboard and returns while offline so that it reloads and fails; waiting for
        // rcvMembers to vanish makes sure the dashboard view is gone before going back.
        Offline.set(true);
        main.findViewById(R.id.my_trips).performClick();
        Device.waitUntil(() -> main.findViewById(R.id.rcvMembers) == null, 2000);
        main.findViewById(R.id.title_dashboard).performClick();
        assertTrue(Device.waitUntil(() -> main.findViewById(R.id.noInternetLayout) != null, 2000));
        View noInternet = main.findViewById(R.id.noInternetLayout);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        Offline.set(false);
        // Back online, retry hides the error and reloads all four rows for the current month, not
        // the previous month picked earlier.
        noInternet.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(4, members(main).getChildCount());
        assertEquals("14", Screen.text(main, R.id.txtDrivesNumber));
    }

    @Test
    public void employeeHasNoDashboard() {
        Activity main = Device.startSignedIn(server, "eve@example.com", "eve-pass-1");
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // The employee's navigation has no dashboard item, so the app opens on my trips instead.
        assertNull(navigation.getMenu().findItem(R.id.title_dashboard));
        assertTrue(navigation.getMenu().findItem(R.id.my_trips).isChecked());
    }

    @Test
    public void memberReportFromTheDashboard() {
        Activity main = Device.startSignedIn(server, "ada@example.com", "ada-pass-1");
        RecyclerView members = members(main);
        String month = Screen.text(main, R.id.txtAppBarTitle);
        // Opens Eve's report, which keeps the month that the dashboard was showing.
        members.getChildAt(1).performClick();
        assertTrue(Device.waitUntil(() -> "13".equals(Screen.text(main, R.id.txtDrivesNumber)), 5000));
        assertEquals("Eve Employee", Screen.text(main, R.id.appBarTitle));
        assertEquals(month, Screen.text(main, R.id.txtMonth));
        assertEquals("UNCLASSIFIED", Screen.text(main, R.id.txtPieCenterDescription));
        assertEquals("Business", Screen.text(main.findViewById(R.id.businessSubcategories), R.id.txtSubcategory));
        RecyclerView drives = main.findViewById(R.id.rcvDrives);
        // Only the first 10 of Eve's 13 drives load until the list is scrolled to its end, which
        // fetches the other 3.
        assertEquals(10, drives.getAdapter().getItemCount());
        scrollToEnd(main);
        assertTrue(Device.waitUntil(() -> drives.getAdapter().getItemCount() == 13, 5000));

        TextView ask = main.findViewById(R.id.btnAskToClassifyDrives);
        assertEquals("Ask to Classify Drives", ask.getText().toString());
        // Asking sends a mail to Eve, and the toast counts the 12 drives she still has to
        // classify.
        ask.performClick();
        assertTrue(Device.waitUntil(() -> "Eve Employee has been asked to classify 12 drive(s).".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(lastMail().startsWith("To: eve@example.com"));
        AlertDialog send = Screen.dialogAfterClick(main, R.id.imgGenerateReport);
        assertEquals("Send report for " + month + " to ada@example.com?", shadowOf(send).getMessage().toString());
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The report of Eve Employee"), 5000));
        assertTrue(lastMail().startsWith("To: ada@example.com\nSubject: Eve Employee's PathMile report"));
        // Tapping the top row opens the month list; position 1 is the previous month, whose drives
        // also load as 10 and then 3.
        main.findViewById(R.id.relativeTopRow).performClick();
        RecyclerView months = main.findViewById(R.id.rcvMonths);
        Device.waitUntil(() -> months.getChildCount() > 1, 2000);
        months.getChildAt(1).performClick();
        assertTrue(Device.waitUntil(() -> "BUSINESS".equals(Screen.text(main, R.id.txtPieCenterDescription)), 5000));
        scrollToEnd(main);
        assertTrue(Device.waitUntil(() -> drives.getAdapter().getItemCount() == 13, 5000));

        // The member rows are rebuilt after going back, so they are looked up again instead of
        // reusing the old reference.
        main.findViewById(R.id.imgBack).performClick();
        members = members(main);
        members.getChildAt(2).performClick();
        // Mel has no drives, so generating his report shows a not-enough-data message instead of a
        // send confirmation.
        assertTrue(Device.waitUntil(() -> "Mel Manager".equals(Screen.text(main, R.id.appBarTitle)) && "0".equals(Screen.text(main, R.id.txtDrivesNumber)), 5000));
        AlertDialog empty = Screen.dialogAfterClick(main, R.id.imgGenerateReport);
        assertEquals("There is not enough data to generate a report!", shadowOf(empty).getMessage().toString());

        main.findViewById(R.id.imgBack).performClick();
        // Row 0's report shows "Classify Drives" instead of the ask button, and tapping it starts
        // the classify screen for the current month instead of sending a mail.
        members(main).getChildAt(0).performClick();
        assertTrue(Device.waitUntil(() -> "Classify Drives".equals(Screen.text(main, R.id.btnAskToClassifyDrives)), 5000));
        main.findViewById(R.id.btnAskToClassifyDrives).performClick();
        Intent classify = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(3, classify.getIntExtra("category", 0));
        assertEquals(YearMonth.now().toString(), classify.getStringExtra("reportDate"));
    }

    /** The month lists end with the current month, at any time of day, whichever day the week starts on. */
    @Test
    public void monthListsEndWithTheCurrentMonth() {
        // The default locale is JVM-wide, so it is saved and restored in finally to leave later
        // tests unaffected.
        Locale locale = Locale.getDefault();
        try {
            // US weeks start on Sunday and UK weeks on Monday.
            for (Locale weekStart : new Locale[]{Locale.US, Locale.UK}) {
                Locale.setDefault(weekStart);
                for (String time : new String[]{"00:00:00", "10:00:00", "23:59:59"}) {
                    // A user created on the first day of the month two back, at midnight,
                    // mid-morning and the last second of the day, should always get exactly three
                    // months, newest first.
                    User user = new Gson().fromJson("{\"created_at\":\"" + YearMonth.now().minusMonths(2).atDay(1) + " " + time + "\"}", User.class);
                    List<Months> months = DriveStatsTracker.INSTANCE.getMonthsForUser(user);
                    // The assertion message names the locale and time, so a failure shows which
                    // combination broke.
                    assertEquals(weekStart + " " + time, YearMonth.now().toString(), months.get(0).getDate());
                    assertEquals(3, months.size());
                }
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Scrolls the member report to its end, where the next page of drives loads. */
    private static void scrollToEnd(Activity main) {
        View scroll = main.findViewById(R.id.scrollView);
        // Scrolls to the content's bottom minus the viewport height, the largest valid offset:
        // content ending at 3000 px in a 1000 px view scrolls to 2000.
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getBottom() - scroll.getHeight());
    }

    /** The dashboard's members (three and the add-member row) once they are shown. */
    private static RecyclerView members(Activity main) {
        // Fails the test if the four rows don't appear within 5 seconds; the list is looked up on
        // every check because the view can be recreated.
        assertTrue(Device.waitUntil(() -> main.findViewById(R.id.rcvMembers) != null
                && ((RecyclerView) main.findViewById(R.id.rcvMembers)).getChildCount() == 4, 5000));
        return main.findViewById(R.id.rcvMembers);
    }
}
