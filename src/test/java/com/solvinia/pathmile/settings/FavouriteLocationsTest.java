/*
 * Runs the favourite-locations journey for the personal account: listing, address search, adding
 * with name checks, renaming and removing. Class setup logs in and posts an Office region
 * directly, so the list starts with an entry whose name can clash. regions() rebuilds a map keyed
 * by name from the server's init on every call. details() waits for the edit screen's Done button
 * before the form is used.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.editlocation.EditPreferredLocationFragment;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.ui.settings.preferred.EditLocationFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J40: favourite locations listed, searched, added, renamed and deleted, with the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteLocationsTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
        String token = Backend.login(server, "pat@example.com", "personal-pass-1");
        Backend.call(server, "POST", "user-regions", token,
                "{\"name\":\"Office\",\"address\":\"1 Main St\",\"location\":\"39.78, -89.65\",\"radius\":\"100\"}");
    }

    /** The account's favourite locations on the server, by name. */
    private static Map<String, JsonObject> regions() {
        Map<String, JsonObject> byName = new HashMap<>();
        for (JsonElement e : Screen.init(server, "pat@example.com", "personal-pass-1").getAsJsonArray("regions")) {
            // Names are the map keys, so if two regions shared a name the later one in the array
            // would win.
            byName.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject());
        }
        return byName;
    }

    private static View details(FragmentActivity main) {
        View screen = Screen.current(main, EditPreferredLocationFragment.class).getView();
        // Fails the test unless the Done button appears within 5000 ms.
        assertTrue(Device.waitUntil(() -> screen.findViewById(R.id.btnDone).isShown(), 5000));
        return screen;
    }

    private static void save(View screen, String name) {
        ((EditText) screen.findViewById(R.id.editTextName)).setText(name);
        screen.findViewById(R.id.btnDone).performClick();
        Device.settle(500);
    }

    @Test
    public void addRenameAndDeleteFavourites() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Favorite Locations");
        assertTrue(Screen.shows(main, "Office"));
        Screen.current(main, EditLocationFragment.class).getView().findViewById(R.id.imgPlus).performClick();

        View screen = details(main);
        EditText address = screen.findViewById(R.id.editTextAddress);
        address.performClick();
        // The search subscribes to the typed text on a background thread; typing waits for it.
        Device.settle(500);
        address.setText("Library");
        assertTrue(Screen.shows(main, "Public Library"));
        // Touching the first suggestion must fill the address field with the chosen place's name.
        Screen.touch(screen.findViewById(R.id.locationsList), 0);
        assertEquals("Public Library", address.getText().toString());
        // A blank name gets a field error and the existing name Office is refused with a toast;
        // only Books is saved.
        save(screen, " ");
        assertEquals("Please enter name location", String.valueOf(((EditText) screen.findViewById(R.id.editTextName)).getError()));
        save(screen, "Office");
        Screen.toast("This name has already been used for another favorite location!");
        save(screen, "Books");
        assertTrue(Screen.shows(main, "Books"));
        assertTrue(Device.waitUntil(() -> regions().containsKey("Books"), 5000));
        // The latitude is read from the first point of the saved location array and compared
        // within 1e-4.
        assertEquals(39.8005, regions().get("Books").getAsJsonArray("location").get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-4);

        Screen.tap(main, "Office");
        screen = details(main);
        assertEquals("1 Main St", ((EditText) screen.findViewById(R.id.editTextAddress)).getText().toString());
        save(screen, "Head Office");
        assertTrue(Screen.shows(main, "Head Office"));
        // The rename must replace the entry under the old name rather than add a second one.
        assertTrue(Device.waitUntil(() -> regions().containsKey("Head Office") && !regions().containsKey("Office"), 5000));

        Screen.tap(main, "Head Office");
        details(main).findViewById(R.id.btnDeleteLocation).performClick();
        // Removing needs confirmation, and REMOVE must lead back to EditLocationFragment.
        Screen.tap(main, "REMOVE");
        Screen.current(main, EditLocationFragment.class);
        assertTrue(Device.waitUntil(() -> !regions().containsKey("Head Office"), 5000));
        // The list must no longer show the deleted name.
        assertFalse(Screen.text(main, "Head Office") != null);
    }
}
