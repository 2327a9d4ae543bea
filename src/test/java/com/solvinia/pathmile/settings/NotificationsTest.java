/*
 * Exercises the notification switches for a personal account and for a company employee. Each
 * switch sits inside an included row, so toggle looks up the shared switch id within that row.
 * Changes are confirmed by signing in again and reading the server's notification settings.
 * Offline, the switch must return to its previous state and the server must stay unchanged.
 * Company members see no personal-drives row.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.notifications.NotificationsFragment;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J41: the notification switches, sent to the server; offline they switch back. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    private static JsonObject notifications(String email, String password) {
        // Every call signs in again, so the polling below performs two sign-ins per check.
        return Screen.init(server, email, password).getAsJsonObject("userSettings").getAsJsonObject("notifications");
    }

    private static CompoundButton toggle(View screen, int row) {
        // Rows reuse one layout, so the switch id is unique only within a row; searching the whole
        // screen would find the first row's switch.
        return screen.findViewById(row).findViewById(R.id.switchBtn);
    }

    @Test
    public void turnOffTheWeeklyReport() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Notifications");
        View screen = Screen.current(main, NotificationsFragment.class).getView();
        // Weekly reports start on, and waiting for the switch to show that also waits for the
        // settings to load.
        assertTrue(Device.waitUntil(() -> toggle(screen, R.id.weeklyReportRow).isChecked(), 5000));
        assertTrue(screen.findViewById(R.id.includePersonalDrivesRow).isShown());
        toggle(screen, R.id.weeklyReportRow).performClick();
        // The server is expected to read true for personal drives afterwards, so this click turns
        // it on.
        toggle(screen, R.id.includePersonalDrivesRow).performClick();
        assertTrue(Device.waitUntil(() -> !notifications("pat@example.com", "personal-pass-1").get("weekly_email_report").getAsBoolean()
                && notifications("pat@example.com", "personal-pass-1").get("include_personal_drives").getAsBoolean(), 5000));

        Device.offline();
        // Monthly reports start on; the click fails offline, so the switch must show on again and
        // the server must still report true.
        toggle(screen, R.id.monthlyReportRow).performClick();
        Screen.toast("Please check your connection and try again.");
        assertTrue(toggle(screen, R.id.monthlyReportRow).isChecked());
        assertTrue(notifications("pat@example.com", "personal-pass-1").get("monthly_email_report").getAsBoolean());
    }

    @Test
    public void companyMembersHaveNoPersonalDrivesSwitch() {
        FragmentActivity main = Screen.settings(server, "employee@example.com", "employee-pass-1");
        Screen.tap(main, "Notifications");
        View screen = Screen.current(main, NotificationsFragment.class).getView();
        assertTrue(Device.waitUntil(() -> toggle(screen, R.id.weeklyReportRow).isChecked(), 5000));
        assertFalse(screen.findViewById(R.id.includePersonalDrivesRow).isShown());
    }
}
