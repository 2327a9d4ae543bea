/*
 * Exercises the status and permission cards shown above the drives in the Uncategorised list,
 * against a backend with three accounts, one per test, so that their drives and settings stay
 * apart. Each card is found by its button text. The list is checked through Trips.rows, the
 * sequence of row kinds, so each step asserts exactly which entries appear or go. Buttons that
 * leave the app are observed by draining the started-activity queue in started. The last test
 * feeds a TrackingService instance location fixes, stops the recorded drive, and follows its
 * stored upload request until a subscription lets it reach the server.
 */
package com.solvinia.pathmile.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.background.Host;
import com.solvinia.pathmile.location.services.TrackingService;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.time.YearMonth;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * J16 the status and permission cards of the trip lists and their buttons, J17 "Get more info", J18 stopping a drive,
 * whose upload (B2) waits for the subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AlertCardsTest {
    /**
     * Taken once when the class loads; every seeded drive falls in this month.
     */
    private static final YearMonth NOW = YearMonth.now();
    private static BackendServer server;

    /**
     * Applied around each test, while the backend stays up for the whole class.
     */
    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[" + Trips.account("pat@example.com", "Pat Driver", null, 1, false) + ","
                + Trips.account("lee@example.com", "Lee Busy", null, 1, false) + ","
                + Trips.account("sky@example.com", "Sky Driver", null, 1, false) + "]");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Whether the app has started an activity for the action since the last look. */
    private static boolean started(String action) {
        // Every queued intent is consumed, not just the first match, so the next call sees only
        // activities started after this one.
        boolean found = false;
        for (Intent next; (next = shadowOf(Device.app()).getNextStartedActivity()) != null; ) {
            found |= action.equals(next.getAction());
        }
        return found;
    }

    private static void pull(Activity main) {
        // The refresh runs through the Uncategorised list's own swipe layout. The one-second
        // settle gives the reload time to redraw the rows.
        SwipeRefreshLayout pull = main.findViewById(R.id.unCategoriseSwipeRefreshLayout);
        Trips.pull(pull);
        Device.settle(1000);
    }

    @Test
    public void cardsAndTheirButtons() {
        String token = Trips.token(server, "pat@example.com");
        // One drive gives the list content below the cards. Turning drive detection off on the
        // server is what the detection card reports later.
        Trips.drive(server, token, NOW.atDay(2), null);
        Backend.call(server, "POST", "drive-detection", token, "{\"drive_detection\":false}");
        Activity main = Trips.start(server, "pat@example.com");
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        // Row kinds from top to bottom. The leading entries are cards, and each step below removes
        // or adds one entry at the front.
        assertEquals(Arrays.asList(3, 10, 0, 6), Trips.rows(open));

        // Location tracking: the sheet asks, the system grants, the card goes.
        Trips.click(open, "ENABLE LOCATION TRACKING");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btnTurnOn).performClick();
        // The sheet's button asks for both location permissions in a single request.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Granting removes the first entry and leaves the other three unchanged.
        Trips.answer(main, true);
        assertEquals(Arrays.asList(10, 0, 6), Trips.rows(open));

        // Activity tracking refused: the app opens its settings page; granted: the card goes.
        Trips.click(open, "ENABLE ACTIVITY TRACKING");
        Trips.answer(main, false);
        // After a refusal, the app opens its own details page in the system settings, seen as an
        // activity started with that action.
        assertTrue(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        Trips.click(open, "ENABLE ACTIVITY TRACKING");
        Trips.answer(main, true);
        // Granting on the second try removes the card, leaving the two rows that remain at the end
        // of the other tests too.
        assertEquals(Arrays.asList(0, 6), Trips.rows(open));

        // With location access, the list shows that detection is off; resuming it drops the card.
        pull(main);
        // After a refresh with location access granted, a new card heads the list, reflecting the
        // detection setting made on the server at the start.
        assertEquals(Arrays.asList(4, 0, 6), Trips.rows(open));
        Trips.click(open, "RESUME DRIVE DETECTION");
        assertEquals(Arrays.asList(0, 6), Trips.rows(open));

        // Location services off: the card leads to the system's location settings.
        shadowOf((LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        pull(main);
        assertEquals(Arrays.asList(8, 0, 6), Trips.rows(open));
        Trips.click(open, "ENABLE LOCATION SERVICES");
        // The card's button leads to the system's location settings, seen in the queue of started
        // activities.
        assertTrue(started(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Test
    public void driveLimitCardGetsMoreInfo() {
        String token = Trips.token(server, "lee@example.com");
        // Forty drives over days 1 to 20, two per day: i = 0 and i = 20 both land on day 1, and i
        // = 19 lands on day 20. The total matches the 40 in the limit message below.
        for (int i = 0; i < 40; i++) {
            Trips.drive(server, token, NOW.atDay(1 + i % 20), null);
        }
        Trips.grantLocation();
        Activity main = Trips.start(server, "lee@example.com");
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        // The limit card sits at the top, ahead of the drives.
        assertEquals(5, (int) Trips.rows(open).get(0));
        assertNotNull(Trips.text(open, "Drive limit reached"));

        // The card is no drive: swiping it classifies nothing.
        Trips.swipe(open, 0, 0.5f);
        // No dialog opens, unlike a right swipe on a drive card, which opens the purpose dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(5, (int) Trips.rows(open).get(0));
        Trips.click(open, "GET MORE INFO");
        // The message is awaited rather than read at once, since the toast may appear after the
        // click returns.
        assertTrue(Device.waitUntil(() -> ("Free accounts keep 40 drives a month; you have 40 this month. Subscribe to keep every drive.")
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void stopTheCurrentDrive() throws Exception {
        String token = Trips.token(server, "sky@example.com");
        Trips.drive(server, token, NOW.atDay(2), null);
        Trips.grantLocation();
        Activity main = Trips.start(server, "sky@example.com");
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        assertEquals(Arrays.asList(0, 6), Trips.rows(open));

        // The device runs the tracking service the app started and feeds it the fixes of a drive.
        Intent tracking;
        // Started services are drained until the TrackingService intent is found; any started
        // before it are skipped.
        do {
            tracking = shadowOf(Device.app()).getNextStartedService();
        } while (!TrackingService.class.getName().equals(tracking.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is built from the
        // app's own intent and given a start command by hand.
        Robolectric.buildService(TrackingService.class, tracking).create().startCommand(0, 1);
        for (int i = 0; i < 6; i++) {
            // Six fixes 250 ms apart, with the latitude rising by 0.002 each time, from 51.500 to
            // 51.510, at a fixed longitude. The test then waits for the in-progress row.
            Device.fix(51.5 + i * 0.002, -0.12, 15f, 5f, System.currentTimeMillis());
            Device.settle(250);
        }
        assertTrue(Device.waitUntil(() -> Trips.rows(open).get(0) == 2, 5000));
        assertNotNull(Trips.text(open, "Drive in Progress"));

        // Cancel leaves the drive going; Stop ends it and keeps it for upload.
        Trips.click(open, "STOP");
        // Cancel leaves the top row as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(2, (int) Trips.rows(open).get(0));
        Trips.click(open, "STOP");
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.yesStop).performClick();
        // Stopping removes the in-progress row and leaves exactly one stored drive request on the
        // phone.
        assertTrue(Device.waitUntil(() -> Trips.rows(open).equals(Arrays.asList(0, 6)), 5000));
        assertEquals(1, App.getInstance().getAppComponent().getDriveRequestDao().getDriveRequests().size());

        // Unsubscribed, the drive stays on the phone at the next start; once subscribed, it is uploaded.
        Device.follow(Device.launchLauncher(), 3000);
        // A relaunch while unsubscribed queues no sync work, so the request stays on the phone.
        assertNull(Host.enqueued("sync-drive"));
        server.setSubscribed("sky@example.com", true);
        Device.follow(Device.launchLauncher(), 3000);
        // The queued work is run by hand.
        Host.runWork("sync-drive");
        assertEquals(0, App.getInstance().getAppComponent().getDriveRequestDao().getDriveRequests().size());
        // The server now holds two drives: the seeded one and the uploaded one.
        assertEquals(2, Backend.call(server, "GET", "uncategorise-drives?page=1", token, null).getAsJsonObject().getAsJsonArray("data").size());
    }
}
