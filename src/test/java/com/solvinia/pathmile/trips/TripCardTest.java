/*
 * Tests the trip card in the uncategorised trips list against a backend seeded from Trips, which
 * is stopped after the class. Each test creates its drives over the API in the current month,
 * grants location, starts the app as that driver and opens a card tab through cardTab. It then
 * checks both the screen and the drive as the server returns it through drive(). The tests cover
 * the storage permission being refused, refused again and then granted before a route is drawn on
 * server tiles. They also cover deleting cards against the month's count, saving a note and
 * parking, tolls that are refused, and assigning or adding a vehicle.
 */
package com.solvinia.pathmile.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.AddVehicleActivity;
import com.solvinia.pathmile.activities.PersonalViewActivity;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.time.YearMonth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The trip card's tabs: J13 the route on the map, J14 note, parking and tolls, J15 the drive's vehicle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TripCardTest {
    /**
     * Read once for the class. YearMonth prints as yyyy-MM, the form used in the drive path and in
     * atDay for the seeded drives.
     */
    private static final YearMonth NOW = YearMonth.now();
    private static BackendServer server;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Trips.HARBOUR);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Opens a tab of the first trip card of the Uncategorised list: 0 map, 1 note, 2 vehicle. */
    private static View cardTab(Activity main, int tab) {
        // The wait's result is not asserted. If no card appears, findViewByPosition returns null
        // and the next line fails.
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        Device.waitUntil(() -> Trips.cards(open) > 0, 5000);
        View card = open.getLayoutManager().findViewByPosition(0);
        TabLayout tabs = card.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        Device.settle(500);
        return card;
    }

    /**
     * Fetches the month's list at category/0 and returns the entry with the given id. It throws
     * AssertionError naming the id when the drive is missing.
     */
    private static JsonObject drive(String token, int id) {
        for (JsonElement e : Backend.call(server, "GET", "drives/" + NOW + "/category/0", token, null)
                .getAsJsonObject().getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no drive " + id);
    }

    @Test
    public void routeOnTheMap() {
        String token = Trips.token(server, "pat@example.com");
        Trips.drive(server, token, NOW.atDay(3), null);
        Trips.grantLocation();
        Activity main = Trips.start(server, "pat@example.com");
        View card = cardTab(main, 0);

        // Storage access refused: no route; asked again after that, the app points to the settings.
        card.findViewById(R.id.map).performClick();
        // The map screen opens as a new activity. Answering the permission request with false
        // leaves the progress bar showing and no route drawn.
        PersonalViewActivity map = (PersonalViewActivity) Device.next(3000);
        Trips.answer(map, false);
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapProgressBar).getVisibility());
        card.findViewById(R.id.map).performClick();
        // The second tap after a refusal leads to the dialog pointing to the settings, with this
        // title.
        Device.next(3000);
        assertEquals("Storage permission is disabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Allowed in the settings: the route is drawn on tiles from the server.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.map).performClick();
        map = (PersonalViewActivity) Device.next(3000);
        Trips.answer(map, true);
        MapView mapView = map.findViewById(R.id.mapView);
        // Polls for the first Polyline overlay, which holds the drive's route.
        assertTrue(Device.waitUntil(() -> mapView.getOverlays().stream().anyMatch(o -> o instanceof Polyline), 5000));
        Polyline route = (Polyline) mapView.getOverlays().stream().filter(o -> o instanceof Polyline).findFirst().get();
        assertEquals(2, route.getActualPoints().size());
        assertEquals(View.GONE, map.findViewById(R.id.mapProgressBar).getVisibility());
        // The start location is shown as latitude and longitude with five decimals each.
        assertEquals("51.50000, -0.12000", ((TextView) map.findViewById(R.id.txtStartLocation)).getText().toString());
        // The tile source builds its URL under the backend's base URL as tiles/zoom/x/y.png. For
        // zoom 14, x 8182, y 5444 that is tiles/14/8182/5444.png.
        String tile = ((OnlineTileSourceBase) mapView.getTileProvider().getTileSource())
                .getTileURLString(MapTileIndex.getTileIndex(14, 8182, 5444));
        assertEquals(server.baseUrl() + "tiles/14/8182/5444.png", tile);
    }

    /** Drives deleted from their cards one after the other each leave the month's total. */
    @Test
    public void deletedDrivesLeaveTheTotal() {
        String token = Trips.token(server, "pat@example.com");
        Trips.drive(server, token, NOW.atDay(6), null);
        Trips.drive(server, token, NOW.atDay(7), null);
        Trips.grantLocation();
        Activity main = Trips.start(server, "pat@example.com");
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        TextView number = main.findViewById(R.id.txtDrivesNumber);
        // The count must be a positive integer, which excludes empty text and "0" before the list
        // has loaded.
        assertTrue(Device.waitUntil(() -> Trips.cards(open) >= 2 && number.getText().toString().matches("[1-9][0-9]*"), 5000));
        int before = Integer.parseInt(number.getText().toString());
        // Runs twice. For example, with before = 5 it expects 4 after the first delete and 3 after
        // the second.
        for (int left = before - 1; left >= before - 2; left--) {
            // Always deletes the top card, then confirms in the dialog that opens.
            open.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgDeleteDrive).performClick();
            Device.settle(100);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
            String expected = String.valueOf(left);
            assertTrue(Device.waitUntil(() -> expected.equals(number.getText().toString()), 5000));
        }
    }

    @Test
    public void noteParkingAndTolls() {
        String token = Trips.token(server, "erin@example.com");
        int id = Trips.drive(server, token, NOW.atDay(4), null).get("id").getAsInt();
        Trips.grantLocation();
        Activity main = Trips.start(server, "erin@example.com");
        View card = cardTab(main, 1);

        card.findViewById(R.id.layoutCommentDrive).performClick();
        EditText note = card.findViewById(R.id.txtCommentDrive);
        note.setText("Client lunch");
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The toast count is taken after the note's toast, so the parking save must add exactly
        // one more toast.
        assertTrue(Device.waitUntil(() -> "Note saved.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        int saved = ShadowToast.shownToastCount();
        EditText parking = card.findViewById(R.id.parkingEditText);
        parking.requestFocus();
        parking.setText("4.50");
        parking.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Device.waitUntil(() -> ShadowToast.shownToastCount() == saved + 1, 5000));
        assertEquals("Client lunch", drive(token, id).get("note").getAsString());
        // The typed text "4.50" is stored as the number 4.5.
        assertEquals(4.5, drive(token, id).get("parking").getAsDouble(), 0.001);

        // Tolls that are not a number are refused by the server; the app stays silent.
        int toasts = ShadowToast.shownToastCount();
        EditText tolls = card.findViewById(R.id.tollsEditText);
        tolls.requestFocus();
        tolls.setText("two");
        tolls.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Device.settle(1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The server keeps no tolls key for the drive, and no toast was shown.
        assertFalse(drive(token, id).has("tolls"));

        // An employee without company vehicles is told to ask an admin.
        cardTab(main, 2);
        assertNotNull(Trips.text(card, "Ask an account admin to add a vehicle."));
    }

    @Test
    public void assignAndAddVehicle() {
        String token = Trips.token(server, "olga@example.com");
        int id = Trips.drive(server, token, NOW.atDay(5), null).get("id").getAsInt();
        // The vehicle is created over the API before the app starts, so it is already there when
        // the card's vehicle tab loads.
        int focus = Backend.call(server, "POST", "vehicles", token, "{\"make\":\"Ford\",\"model\":\"Focus\",\"year\":2019,\"primary\":false}")
                .getAsJsonObject().get("id").getAsInt();
        Trips.grantLocation();
        Activity main = Trips.start(server, "olga@example.com");
        main.findViewById(R.id.my_trips).performClick();
        Device.settle(1000);
        View card = cardTab(main, 2);
        RecyclerView vehicles = card.findViewById(R.id.rcvVehicles);
        // Two rows: the created vehicle and the final add row.
        assertTrue(Device.waitUntil(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getItemCount() == 2, 5000));

        // A tap assigns the vehicle, a second tap takes it off again.
        Trips.tap(vehicles, 0);
        assertTrue(Device.waitUntil(() -> drive(token, id).has("vehicle_id"), 5000));
        // The first tap stores the created vehicle's id on the drive.
        assertEquals(focus, drive(token, id).get("vehicle_id").getAsInt());
        Trips.tap(vehicles, 0);
        // The second tap on the same row removes the vehicle_id key entirely.
        assertTrue(Device.waitUntil(() -> !drive(token, id).has("vehicle_id"), 5000));

        // The last row adds a vehicle, which the drive then gets.
        Trips.tap(vehicles, 1);
        Activity add = Device.next(3000);
        assertTrue(add instanceof AddVehicleActivity);
        ((EditText) add.findViewById(R.id.editTextMake)).setText("Tesla");
        ((EditText) add.findViewById(R.id.editTextModel)).setText("Model 3");
        ((EditText) add.findViewById(R.id.editTextYear)).setText("2022");
        add.findViewById(R.id.btnDone).performClick();
        assertTrue(Device.waitUntil(add::isFinishing, 5000));
        // Hands the finished add screen's result to the main activity, which the test does itself
        // here.
        shadowOf(main).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The drive then moves to a new vehicle id, different from the one created over the API.
        assertTrue(Device.waitUntil(() -> drive(token, id).has("vehicle_id") && drive(token, id).get("vehicle_id").getAsInt() != focus, 5000));
        Device.backTo(main);
        RecyclerView shown = card.findViewById(R.id.rcvVehicles);
        assertTrue(Device.waitUntil(() -> Trips.text(shown, "Tesla Model 3") != null, 5000));
        View row = (View) Trips.text(shown, "Tesla Model 3").getParent();
        // Once back on the card, the new vehicle's row must show as checked.
        assertTrue(((CheckBox) row.findViewById(R.id.vehicleCheckBox)).isChecked());
    }
}
