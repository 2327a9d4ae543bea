/*
 * Drives the units screen of the settings tab for a personal account. The first test checks that
 * choosing kilometres reaches both the server and the app's stored preferences, and that a choice
 * made offline shows a no-internet message and leaves the server unchanged. The second test signs
 * in as a manager and checks that the unit, vehicle, purpose, preferred and working-hours rows are
 * hidden while mileage rates stay visible. Server state is always read through a fresh sign-in,
 * not through the app.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.mileage.injection.MetricUnitsFragment;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;
import com.solvinia.pathmile.util.AppPreferences;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J39: miles or kilometres; company managers have no such row. */
@RunWith(RobolectricTestRunner.class)
public class MetricUnitsTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    /**
     * Signs in anew and reads init, so the value is what the server holds, whatever the app has
     * cached.
     */
    private static String metric() {
        return Screen.init(server, "pat@example.com", "personal-pass-1").getAsJsonObject("userSettings").get("metric").getAsString();
    }

    @Test
    public void switchToKilometres() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Metric Units");
        View screen = Screen.current(main, MetricUnitsFragment.class).getView();
        View miles = screen.findViewById(R.id.mileRow);
        View kilometres = screen.findViewById(R.id.kilometersRow);
        // Miles is the starting unit; the wait also covers the screen loading the user's settings
        // before the click.
        assertTrue(Device.waitUntil(() -> miles.findViewById(R.id.imageTick).isShown(), 5000));
        kilometres.performClick();
        assertTrue(Screen.shows(main, "Changes saved successfully!"));
        assertTrue(kilometres.findViewById(R.id.imageTick).isShown());
        assertFalse(miles.findViewById(R.id.imageTick).isShown());
        assertEquals("km", metric());
        assertEquals("km", AppPreferences.INSTANCE.getMetric());

        // After the offline click and its message, the server must still report kilometres.
        Device.offline();
        miles.performClick();
        assertTrue(Screen.shows(main, "No internet connection. Please try again later."));
        assertEquals("km", metric());
    }

    @Test
    public void aManagerHasNoUnitVehicleOrPurposeRows() {
        FragmentActivity main = Screen.settings(server, "manager@example.com", "manager-pass-1");
        // Waiting for the team row first makes sure the role-specific layout is applied before the
        // hidden rows are checked.
        assertTrue(Screen.shows(main, "Manage Team"));
        for (int row : new int[]{R.id.metricUnits, R.id.vehicles, R.id.customPurposes, R.id.preferred, R.id.workingHours}) {
            // Each id must still exist in the layout, or findViewById returns null and the loop
            // fails with a NullPointerException instead of an assertion.
            assertFalse(main.findViewById(row).isShown());
        }
        assertTrue(main.findViewById(R.id.mileageRates).isShown());
    }
}
