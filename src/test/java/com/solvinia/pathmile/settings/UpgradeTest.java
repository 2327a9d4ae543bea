/*
 * The owner taps the upgrade banner, sees the trial-expired dialog, opens the plans page through a
 * view intent and closes the dialog. An admin who opens the dialog from the arrow sees no plans
 * button. After the server marks that admin subscribed, a new visit to settings shows no banner.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J43: the upgrade banner and FreeTrialExpiredDialog; only owners get the plans link. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    @Test
    public void theOwnerOpensThePlans() {
        FragmentActivity main = Screen.settings(server, "owner@example.com", "owner-pass-1");
        assertTrue(main.findViewById(R.id.freeTrialLayout).isShown());
        main.findViewById(R.id.btnUpgrade).performClick();
        Dialog dialog = Screen.dialog();
        assertTrue(Screen.shows(main, "Your free trial is over"));
        dialog.findViewById(R.id.btnViewPlans).performClick();
        Intent browser = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The page is the backend's base URL plus "plans", so it follows whichever server the test
        // started.
        assertEquals(server.baseUrl() + "plans", browser.getDataString());
        dialog.findViewById(R.id.imgClose).performClick();
        // The close button must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void othersHaveNoPlansLinkAndSubscribersNoBanner() {
        FragmentActivity main = Screen.settings(server, "admin@example.com", "admin-pass-1");
        main.findViewById(R.id.imgWhiteArrow).performClick();
        // The button must exist in the dialog but be hidden, or the lookup returns null and the
        // test fails with a NullPointerException.
        assertFalse(Screen.dialog().findViewById(R.id.btnViewPlans).isShown());

        // The change stays on the class-wide server, so any test of this class that runs later
        // sees the admin as subscribed.
        server.setSubscribed("admin@example.com", true);
        // Settings is opened afresh with a new start, after the subscription change.
        FragmentActivity subscribed = Screen.settings(server, "admin@example.com", "admin-pass-1");
        assertFalse(subscribed.findViewById(R.id.freeTrialLayout).isShown());
    }
}
