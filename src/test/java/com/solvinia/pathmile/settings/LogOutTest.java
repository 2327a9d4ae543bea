/*
 * Checks logging out from Settings. Cancel does nothing, an offline attempt is refused with a
 * toast, and an online one opens the walkthrough. After that the user and settings stores must be
 * empty, a relaunch must stay on the walkthrough, and the server must close the session.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J8: log out from Settings, back to the walkthrough with the tables emptied. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    @Test
    public void logOutEndsTheSessionAndEmptiesTheTables() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        // The fragment and token are captured before logout so they can still be checked once the
        // settings screen has gone.
        SettingsFragment settings = Screen.current(main, SettingsFragment.class);
        String token = AppPreferences.INSTANCE.getToken();
        Screen.tap(main, "Log Out");
        Screen.tap(main, "CANCEL");
        Device.offline();
        Screen.tap(main, "Log Out");
        Screen.tap(main, "LOG OUT");
        Screen.toast("No Internet Connection");
        Device.online();
        Screen.tap(main, "Log Out");
        Screen.tap(main, "LOG OUT");
        assertEquals(WalkThroughActivity.class, Device.next(5000).getClass());
        assertNull(settings.getUserRepository().getUser());
        assertNull(settings.getUserSettingsRepository().get());
        Device.offline();
        // Relaunching while offline must still end on the walkthrough within 3000 ms.
        assertEquals(WalkThroughActivity.class, Device.follow(Device.launchLauncher(), 3000).getClass());
        try {
            // The old token must now be refused. Backend.call throws IllegalStateException with
            // 401 in its message, and a successful response reaches the AssertionError.
            Backend.call(server, "GET", "init", token, null);
            throw new AssertionError("the session is still open");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("401"));
        }
    }
}
