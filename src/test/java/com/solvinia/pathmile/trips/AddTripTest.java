/*
 * Drives the manual add-trip flow against a local backend with one unsubscribed account. The test
 * first shows that the add button opens the upgrade dialog and starts nothing. It then turns the
 * subscription on in the server and relaunches, so the same button opens AddTripActivity. The two
 * helpers fill in that screen: choosePlace runs the place search and hands its result back to the
 * trip screen, and pickTime answers a time dialog. The finished trip is read back from the server
 * and from the business list on the main screen.
 */
package com.solvinia.pathmile.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.addTrip.AddTripActivity;
import com.solvinia.pathmile.dialogs.FreeTrialExpiredDialog;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;

import java.time.YearMonth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J19: adding a trip by hand, behind the subscription check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AddTripTest {
    /**
     * Shared by every test in the class, so account changes made on it, such as the subscription,
     * last until the class ends.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        // One account in a JSON array; its subscription is switched on later with setSubscribed.
        server = Device.startBackend("[" + Trips.account("pat@example.com", "Pat Driver", null, 1, false) + "]");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Picks a place in AddLocationActivity by searching for its name, and hands the choice back. */
    private static void choosePlace(Activity trip, int row, String name) {
        trip.findViewById(row).performClick();
        // The search screen is the activity started by the row click, awaited for up to 3000 ms.
        Activity place = Device.next(3000);
        ((EditText) place.findViewById(R.id.editTextAddress)).setText(name);
        RecyclerView found = place.findViewById(R.id.locationsList);
        // Results arrive after typing, so the test waits for at least one item. The short settle
        // lets row 0 be laid out, since findViewByPosition returns null for a row that is not laid
        // out yet.
        assertTrue(Device.waitUntil(() -> found.getAdapter().getItemCount() > 0, 5000));
        Device.settle(300);
        found.getLayoutManager().findViewByPosition(0).performClick();
        // Robolectric does not deliver a finished activity's result by itself. The picker's result
        // code and intent are passed to the trip screen by hand, matched to the request through
        // the intent that started the picker.
        shadowOf(trip).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
    }

    private static void pickTime(Activity trip, int row, int hour, int minute) {
        trip.findViewById(row).performClick();
        // The row click shows the dialog at once, so the latest dialog is the time picker.
        // updateTime followed by the positive button commits the hour and minute.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addTripBehindTheSubscription() {
        Trips.grantLocation();
        Activity main = Trips.start(server, "pat@example.com");
        // A click on a view with no listener does nothing, so the test waits until the main screen
        // has attached one.
        assertTrue(Device.waitUntil(main.findViewById(R.id.imgAddTrip)::hasOnClickListeners, 5000));
        main.findViewById(R.id.imgAddTrip).performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade instanceof FreeTrialExpiredDialog && upgrade.isShowing());
        upgrade.findViewById(R.id.imgClose).performClick();
        // Closing the upgrade dialog leaves no activity started, so the add screen stays out of
        // reach while the account is unsubscribed.
        assertEquals(null, shadowOf(Device.app()).getNextStartedActivity());

        // Subscribed on the server, the next start lets the user add a trip.
        server.setSubscribed("pat@example.com", true);
        // A fresh launch makes the app read the account again, now subscribed; the main screen
        // reached from it replaces the old one.
        main = Device.follow(Device.launchLauncher(), 5000);
        assertTrue(Device.waitUntil(main.findViewById(R.id.imgAddTrip)::hasOnClickListeners, 5000));
        main.findViewById(R.id.imgAddTrip).performClick();
        Activity trip = Device.next(3000);
        assertTrue(trip instanceof AddTripActivity);

        trip.findViewById(R.id.btnDone).performClick();
        // Done with no places chosen is refused with a toast, and the screen stays open.
        assertEquals("Please choose where the trip started and ended", ShadowToast.getTextOfLatestToast());
        choosePlace(trip, R.id.layoutStartLocation, "Central Station");
        choosePlace(trip, R.id.layoutEndLocation, "Airport");
        TextView distance = trip.findViewById(R.id.txtDistance);
        // The distance is filled in once both places are set. Waiting for its "mi" suffix means
        // the later Done runs after that calculation.
        assertTrue(Device.waitUntil(() -> distance.getText().toString().endsWith("mi"), 5000));
        // An end earlier than the start is past midnight, on the next day.
        pickTime(trip, R.id.layoutStartTime, 23, 40);
        // 00:20 is earlier than 23:40, so the end is 40 minutes after the start, on the following
        // day.
        pickTime(trip, R.id.layoutEndTime, 0, 20);
        trip.findViewById(R.id.radioBusiness).performClick();
        trip.findViewById(R.id.btnDone).performClick();
        Activity added = trip;
        assertTrue(Device.waitUntil(added::isFinishing, 5000));
        assertEquals("Trip added", ShadowToast.getTextOfLatestToast());

        // Category 2 is the business list chosen by the radio button. The trip is found in the
        // current month's listing.
        JsonObject stored = Backend.call(server, "GET", "drives/" + YearMonth.now() + "/category/2",
                Trips.token(server, "pat@example.com"), null).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("manual", stored.get("type").getAsString());
        assertEquals("Central Station", stored.get("start_location").getAsString());
        assertEquals("Airport", stored.get("end_location").getAsString());
        // The stored strings are compared directly, so the end, one day later, must sort after the
        // start.
        assertTrue(stored.get("end").getAsString().compareTo(stored.get("start").getAsString()) > 0);
        RecyclerView business = main.findViewById(R.id.recyclerViewBusinessTrips);
        // The main screen, still open under the finished add screen, must show the new trip in its
        // business list.
        assertTrue(Device.waitUntil(() -> Trips.text(business, "Central Station") != null, 5000));
    }
}
