/*
 * Tests the reports tab for a single user with no company, against a backend seeded once with
 * three drives in the current month and one in the previous month. Each test opens the tab through
 * reports() and waits for it to load. It then reads the totals, picks months, follows a legend
 * category into the trips list, or sends mail. Offline mode is switched on inside a test and
 * always switched back after it. Mail checks use counts taken inside each test, because mails
 * accumulate on the shared server.
 */
package com.solvinia.pathmile.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.time.Duration;
import java.time.YearMonth;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J20 the monthly report and J21 emailing it, for a personal account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MonthlyReportTest {
    private static final String EMAIL = "pat@example.com", PASSWORD = "pat-pass-1";
    private static BackendServer server;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        Offline.install();
        server = Device.startBackend("[{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\",\"name\":\"Pat Driver\","
                + "\"company\":null,\"role_id\":1,\"created_at\":\"2024-01-02 09:00:00\"}]");
        String token = Backend.login(server, EMAIL, PASSWORD);
        YearMonth now = YearMonth.now();
        // Three current-month drives and one previous-month drive give the totals of 3 and 1 that
        // the tests read later.
        Trips.drive(server, token, now, 0.1, 2);
        Trips.drive(server, token, now, 0.2, 1);
        Trips.drive(server, token, now, 0.1, 0);
        Trips.drive(server, token, now.minusMonths(1), 0.3, 2);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @After
    public void online() {
        Offline.set(false);
    }

    /**
     * Waiting for noInternetLayout only makes sure the reports view exists; its result is ignored
     * because the layout is present online as well, just hidden.
     */
    private static Activity reports(Activity main) {
        main.findViewById(R.id.reports).performClick();
        Device.waitUntil(() -> main.findViewById(R.id.noInternetLayout) != null, 2000);
        return main;
    }

    @Test
    public void reportOfTheMonthOpensItsCategories() {
        Activity main = reports(Device.startSignedIn(server, EMAIL, PASSWORD));
        assertTrue(Device.waitUntil(() -> "3".equals(Screen.text(main, R.id.txtTotalDrives)), 5000));
        assertEquals("27.64", Screen.text(main, R.id.txtTotalMiles));
        assertEquals("$3.87", Screen.text(main, R.id.txtTotalLogged));
        assertEquals("25.0%", Screen.text(main, R.id.txtPieCenterPercentage));
        Device.waitUntil(() -> main.findViewById(R.id.btnClassifyNow) != null, 2000);
        // Classify Now starts another activity with category 3.
        main.findViewById(R.id.btnClassifyNow).performClick();
        Intent classify = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(3, classify.getIntExtra("category", 0));

        RecyclerView months = main.findViewById(R.id.rcvMonths);
        // In this list the previous month sits second from the end, as the reportDate check below
        // confirms; pickMonth returns its label.
        String previous = Screen.pickMonth(main, months.getAdapter().getItemCount() - 2);
        assertTrue(Device.waitUntil(() -> "1".equals(Screen.text(main, R.id.txtTotalDrives)), 5000));
        assertEquals(previous, Screen.text(main, R.id.txtAppBarTitle));
        assertEquals("100.0%", Screen.text(main, R.id.txtPieCenterPercentage));

        RecyclerView legend = main.findViewById(R.id.rcvLegend);
        // Legend row 1 of the previous month leads to a trips screen with category 2 and that
        // month as reportDate, showing its single drive.
        legend.getChildAt(1).performClick();
        assertTrue(Device.waitUntil(() -> main.findViewById(R.id.txtCategoryButton) != null, 2000));
        main.findViewById(R.id.txtCategoryButton).performClick();
        Activity trips = Device.next(3000);
        assertEquals(2, trips.getIntent().getIntExtra("category", 0));
        assertEquals(YearMonth.now().minusMonths(1).toString(), trips.getIntent().getStringExtra("reportDate"));
        assertTrue(Device.waitUntil(() -> "1".equals(Screen.text(trips, R.id.txtDrivesNumber)), 5000));
        assertEquals(previous, Screen.text(trips, R.id.txtAppBarTitle));
    }

    @Test
    public void offlineShowsRetryUntilOnline() {
        Activity main = Device.startSignedIn(server, EMAIL, PASSWORD);
        // Going offline before opening the tab makes the first load fail.
        Offline.set(true);
        reports(main);
        View noInternet = main.findViewById(R.id.noInternetLayout);
        View retry = noInternet.findViewById(R.id.btnRetry);
        // Waits for the progress bar to hide, so the failed load has finished before the error
        // layout is checked.
        Device.waitUntil(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        retry.performClick();
        // Retry stays disabled right after a failed attempt and is enabled again once 3 seconds of
        // main-looper time pass, while the error stays shown.
        assertFalse(retry.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(retry.isEnabled());
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        Offline.set(false);
        retry.performClick();
        assertTrue(Device.waitUntil(() -> "3".equals(Screen.text(main, R.id.txtTotalDrives)), 5000));
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void emailReportOfAMonthWithDrives() {
        Activity main = reports(Device.startSignedIn(server, EMAIL, PASSWORD));
        assertTrue(Device.waitUntil(() -> "3".equals(Screen.text(main, R.id.txtTotalDrives)), 5000));
        AlertDialog confirm = Screen.dialogAfterClick(main, R.id.imgGetReport);
        assertEquals("Send report for " + Screen.text(main, R.id.txtAppBarTitle) + " to " + EMAIL + "?",
                shadowOf(confirm).getMessage().toString());
        // Counted before confirming, so the new mail lands at index mails.
        int mails = server.mails().size();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.waitUntil(() -> server.mails().size() == mails + 1, 5000));
        assertTrue(server.mails().get(mails).startsWith("To: " + EMAIL));
        assertTrue(Device.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("has been sent to " + EMAIL + "."), 5000));

        // Position 0 is a month without drives, so the report button shows a not-enough-data
        // message instead of a confirmation.
        Screen.pickMonth(main, 0);
        assertTrue(Device.waitUntil(() -> "0".equals(Screen.text(main, R.id.txtTotalDrives)), 5000));
        AlertDialog empty = Screen.dialogAfterClick(main, R.id.imgGetReport);
        assertEquals("There is not enough data to generate a report!", shadowOf(empty).getMessage().toString());

        Offline.set(true);
        // Clears the last recorded dialog so the null check proves that, offline, the button shows
        // only a toast and opens no dialog; the mail count stays one above the starting count.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.imgGetReport).performClick();
        assertTrue(Device.waitUntil(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(mails + 1, server.mails().size());
    }
}
