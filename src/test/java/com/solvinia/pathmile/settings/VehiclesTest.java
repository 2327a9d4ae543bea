/*
 * Adds, edits and deletes one vehicle for a personal account. After each step it checks the form's
 * validation messages, the server's vehicle list and the app's local data. The local list is read
 * through a LiveData from the add form's repository, observed forever so it keeps updating while
 * later screens run. list reopens the Vehicles screen so that it shows the current data before a
 * row is touched.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.AddVehicleActivity;
import com.solvinia.pathmile.room.models.Vehicle;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.vehicles.VehiclesFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J36: list, add, edit and delete vehicles, with the form's messages. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    private static JsonArray vehicles() {
        return Screen.init(server, "pat@example.com", "personal-pass-1").getAsJsonArray("vehicles");
    }

    /** Opens Settings > Vehicles afresh and returns its list once it shows the text. */
    private static RecyclerView list(FragmentActivity main, String shows) {
        // Pops the current screen off the back stack, so the settings tab shows and the Vehicles
        // row can be tapped again.
        main.getSupportFragmentManager().popBackStackImmediate();
        Screen.tap(main, "Vehicles");
        assertTrue(Screen.shows(main, shows));
        return Screen.current(main, VehiclesFragment.class).getView().findViewById(R.id.vehicles);
    }

    private static void save(Activity form, String make, String year) {
        ((EditText) form.findViewById(R.id.editTextMake)).setText(make);
        ((EditText) form.findViewById(R.id.editTextYear)).setText(year);
        form.findViewById(R.id.btnDone).performClick();
        Device.settle(300);
    }

    private static String error(Activity form, int id) {
        // String.valueOf turns a missing error into the text "null".
        return String.valueOf(((EditText) form.findViewById(id)).getError());
    }

    @Test
    public void addEditAndDeleteAVehicle() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Vehicles");
        assertTrue(Screen.shows(main, "Add Vehicle"));
        main.findViewById(R.id.imgPlus).performClick();
        AddVehicleActivity form = (AddVehicleActivity) Device.next(5000);
        // A blank make and the year 1850 are both rejected, each field with its own message.
        save(form, " ", "1850");
        assertEquals("Please enter a make!", error(form, R.id.editTextMake));
        assertEquals("Invalid Year entered!", error(form, R.id.editTextYear));
        ((EditText) form.findViewById(R.id.editTextModel)).setText("Corolla");
        save(form, "Toyota", "2019");
        // A finishing form shows that the save went through.
        assertTrue(Device.waitUntil(form::isFinishing, 5000));
        assertEquals("Toyota", vehicles().get(0).getAsJsonObject().get("make").getAsString());
        LiveData<List<Vehicle>> local = form.vehicleRepository.getVehiclesLiveData();
        // An empty observer keeps the LiveData active, so its value keeps updating and can be
        // polled.
        local.observeForever(v -> { });
        assertTrue(Device.waitUntil(() -> local.getValue() != null && local.getValue().size() == 1, 5000));

        // The list shows make and model together; touching the first row opens that vehicle in an
        // edit form.
        Screen.touch(list(main, "Toyota Corolla"), 0);
        Activity edit = Device.next(5000);
        save(edit, "Toyota", "2020");
        assertTrue(Device.waitUntil(edit::isFinishing, 5000));
        // Only the year changed, so the server's first vehicle now has 2020.
        assertEquals(2020, vehicles().get(0).getAsJsonObject().get("year").getAsInt());

        Screen.touch(list(main, "Toyota Corolla"), 0);
        Activity delete = Device.next(5000);
        delete.findViewById(R.id.btnDelete).performClick();
        // The delete confirmation's button is found by its text, with the latest dialog searched
        // first.
        Screen.tap(delete, "DELETE");
        assertTrue(Device.waitUntil(delete::isFinishing, 5000));
        assertEquals(0, vehicles().size());
        // The local list must empty as well, not just the server's.
        assertTrue(Device.waitUntil(() -> local.getValue().isEmpty(), 5000));
    }
}
