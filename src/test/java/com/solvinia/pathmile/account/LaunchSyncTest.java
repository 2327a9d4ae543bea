/*
 * Drives one long launch scenario against a two-account backend, and each stage builds on the
 * device state the one before left behind. A token is planted in shared preferences and the
 * launcher splash is started. The test then reads back what the splash stored, through its
 * repositories and AppPreferences. After that it changes settings on the server, goes offline,
 * invalidates the token, switches accounts and finally stops the server, relaunching the splash
 * after each change. The stages share stored preferences and the list of acknowledged emails, so
 * they must run in this order.
 */
package com.solvinia.pathmile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.activities.PrivacyAndSecurityActivity;
import com.solvinia.pathmile.activities.SplashActivity;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.dashboard.DashboardFragment;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.util.AppPreferences;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * J1: with a stored token the splash syncs init and the change flags into the database and the
 * preferences, then opens Privacy (first time for that email) or Main; offline it opens Main from
 * what is stored, as it does when the sync fails, and with a token the server refuses it opens Login. J7: the privacy notice is
 * acknowledged once per email, for each account that logs in on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSyncTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"olivia@example.com\",\"password\":\"owner-pass-1\",\"name\":\"Olivia Owner\","
                + "\"company\":\"Harbour\",\"role_id\":1,\"owner\":true},"
                + "{\"email\":\"erin@example.com\",\"password\":\"employee-pass-1\",\"name\":\"Erin\",\"company\":\"Harbour\",\"role_id\":3}]");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void syncThenPrivacyOnceThenOfflineFromStore() {
        String token = Backend.login(server, "olivia@example.com", "owner-pass-1");
        // Storing the token directly, without going through the login screen, is what makes the
        // splash treat this launch as signed in and sync.
        App.getInstance().getSharedPreferences().edit().putString("token", token).commit();
        SplashActivity splash = (SplashActivity) Device.launchLauncher();
        // The first launch for this email goes to the privacy notice rather than to Main. The
        // 10000 wait covers the sync the splash runs before opening it.
        PrivacyAndSecurityActivity privacy = (PrivacyAndSecurityActivity) Device.next(10000);
        assertEquals("olivia@example.com", splash.userRepository.getUser().getEmail());
        assertEquals("Harbour", splash.companyRepository.get().getName());
        // Role, subscription state and trial title come from the sync into AppPreferences. The
        // metric, categories and mileage rates come from the sync into the tables behind the
        // splash's repositories.
        assertEquals(1, AppPreferences.INSTANCE.getLoggedUserRole());
        assertFalse(AppPreferences.INSTANCE.isSubscribed());
        assertEquals("Your free trial is over", AppPreferences.INSTANCE.getSubscriptionExpiredTitle());
        assertEquals("mile", splash.userSettingsRepository.get().getMetric());
        assertFalse(splash.categoryRepository.getSubCategories().isEmpty());
        assertFalse(splash.mileageRatesRepository.getMileageRates().isEmpty());

        privacy.findViewById(R.id.btnContinue).performClick();
        MainActivity main = (MainActivity) Device.next(3000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof DashboardFragment);

        // Changes made elsewhere reach the device through the change flags on the next launch,
        // which goes straight to Main now that the notice is acknowledged. Detection paused until
        // a time now past is turned back on, here and on the server.
        Backend.call(server, "POST", "metric", token, "{\"metric\":\"km\"}");
        Backend.call(server, "POST", "drive-detection", token, "{\"drive_detection\":false,\"resume_detection_at\":\"2020-01-01 08:00:00\"}");
        splash = (SplashActivity) Device.launchLauncher();
        Activity second = Device.next(10000);
        assertTrue(String.valueOf(second), second instanceof MainActivity);
        // Both the database row and the preference carry the new metric, which shows the change
        // flags were applied to both stores.
        assertEquals("km", splash.userSettingsRepository.get().getMetric());
        assertEquals("km", AppPreferences.INSTANCE.getMetric());
        assertTrue(AppPreferences.INSTANCE.getDriveDetection());
        assertTrue(splash.userSettingsRepository.get().getDriveDetection());
        // The server reports detection on again only after the device sends it, so this polls init
        // for up to 10 seconds instead of asserting once.
        assertTrue(Device.waitUntil(() -> Backend.call(server, "GET", "init", token, null).getAsJsonObject()
                .getAsJsonObject("userSettings").get("drive_detection").getAsBoolean(), 10000));

        // Offline nothing is synced: Main opens from the stored company and role.
        Device.offline();
        // The server is switched back to miles while the device is offline, so the km read further
        // down proves this launch synced nothing.
        Backend.call(server, "POST", "metric", token, "{\"metric\":\"mile\"}");
        splash = (SplashActivity) Device.launchLauncher();
        // The splash stays up for a second of the device's clock before it opens Main.
        assertTrue(Device.waitUntil(() -> {
            // Each pass moves the main looper's clock on by 100 ms, so about ten passes reach the
            // one-second delay. The loop stops as soon as an activity start is queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(Device.app()).peekNextStartedActivity() != null;
        }, 10000));
        // The start was already queued by the loop above, so no further wait is given.
        main = (MainActivity) Device.next(0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof DashboardFragment);
        assertEquals("km", splash.userSettingsRepository.get().getMetric());

        // A token the server no longer accepts (signed out elsewhere) sends the user to Login.
        Device.online();
        // Logging out on the server makes the stored token unusable, so the splash's sync is
        // refused and the app clears the token before opening Login.
        Backend.call(server, "GET", "logout", token, null);
        Device.launchLauncher();
        LoginActivity login = (LoginActivity) Device.next(10000);
        assertEquals("", AppPreferences.INSTANCE.getToken());

        // A second account on this device sees the notice once too; both emails are remembered.
        ((EditText) login.findViewById(R.id.txtEmail)).setText("erin@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("employee-pass-1");
        login.findViewById(R.id.btnLogin).performClick();
        // Login opens the permissions screen first, whose Continue moves on without answering any
        // request. The privacy notice then follows, because this email has not acknowledged it
        // yet.
        Device.next(10000).findViewById(R.id.txtContinue).performClick();
        Device.next(3000).findViewById(R.id.btnContinue).performClick();
        assertTrue(Device.next(3000) instanceof MainActivity);
        // containsAll shows the second acknowledgment was added to the list rather than written
        // over the first.
        assertTrue(AppPreferences.INSTANCE.getPrivacyAndSecurityEmails().containsAll(List.of("olivia@example.com", "erin@example.com")));

        // A sync that fails (the server cannot be reached) still opens Main from what is stored.
        server.stop();
        // Unlike the offline stage, the device is still online here, so the sync is attempted and
        // fails against the stopped server.
        Device.launchLauncher();
        assertTrue(Device.next(10000) instanceof MainActivity);
    }
}
