/*
 * Opens the mileage rates screen from settings and checks who may change the company's rates. An
 * owner edits and saves them, and the new price is read back from the server under an employee's
 * sign-in, which shows it applies to the whole company. For an employee the same screen is
 * read-only. The rates helper is shared by both tests and returns only once the list has bound at
 * least two rows.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.mileagerates.ui.MileageRatesFragment;
import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J38: the company's mileage rates, saved by an admin; other roles only read them. */
@RunWith(RobolectricTestRunner.class)
public class MileageRatesTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    /**
     * Waiting for position 1 rather than 0 ensures both rows that the tests edit or read are
     * bound.
     */
    private static RecyclerView rates(FragmentActivity main) {
        Screen.tap(main, "Mileage Rates");
        RecyclerView list = Screen.current(main, MileageRatesFragment.class).getView().findViewById(R.id.rcvMileageRates);
        Screen.row(list, 1);
        return list;
    }

    @Test
    public void anAdminSavesANewBusinessRate() {
        FragmentActivity main = Screen.settings(server, "owner@example.com", "owner-pass-1");
        RecyclerView list = rates(main);
        // The progress bar is hidden before anything is typed, so editing starts only after
        // loading has ended.
        assertFalse(Screen.current(main, MileageRatesFragment.class).getView().findViewById(R.id.progressBar).isShown());
        ((EditText) Screen.row(list, 0).findViewById(R.id.editTextName)).setText("0.6");
        ((EditText) Screen.row(list, 1).findViewById(R.id.editTextName)).setText("150");
        // Returning to the settings fragment is the sign that the save completed and the screen
        // closed; if it never returns, the cast in current throws.
        Screen.current(main, MileageRatesFragment.class).getView().findViewById(R.id.btnDone).performClick();
        Screen.current(main, SettingsFragment.class);
        String token = Backend.login(server, "employee@example.com", "employee-pass-1");
        // Every rate the server returns for the employee must carry the new price, within a
        // tolerance of 1e-6 for floating point.
        for (JsonElement rate : Backend.call(server, "GET", "user-mileages-rates", token, null).getAsJsonArray()) {
            assertEquals(0.6, rate.getAsJsonObject().get("price").getAsDouble(), 1e-6);
        }
    }

    @Test
    public void anEmployeeCannotChangeThem() {
        FragmentActivity main = Screen.settings(server, "employee@example.com", "employee-pass-1");
        RecyclerView list = rates(main);
        // The Done button is hidden and the first input is disabled, yet the rate labels still
        // show.
        assertFalse(Screen.current(main, MileageRatesFragment.class).getView().findViewById(R.id.btnDone).isShown());
        View input = Screen.row(list, 0).findViewById(R.id.editTextName);
        assertFalse(input.isEnabled());
        assertTrue(Screen.shows(main, "Business"));
    }
}
