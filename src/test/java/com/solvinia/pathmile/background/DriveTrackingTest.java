/*
 * Drives the app's tracking service end to end under Robolectric against a local backend, feeding
 * location fixes through Device and starting services with Host. Results are read from the
 * location and drive repositories, the preferences, the backend and the views on screen. The first
 * test follows a subscribed account from a fence-triggered start, through a saved drive and its
 * upload, to the trip list and the next fence exit. The second shows that neither a walk nor a
 * drive by an unsubscribed account queues a drive. FreshProcess gives each test a new app process,
 * while one backend serves the whole class.
 */
package com.solvinia.pathmile.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;

import android.view.View;

import com.google.gson.JsonArray;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.location.services.TrackingService;
import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;
import com.solvinia.pathmile.util.AppPreferences;

import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.BackendServer;

/** B1 drive detection and tracking, B10 its notification, B2 the upload of the drive it saves. */
@RunWith(RobolectricTestRunner.class)
public class DriveTrackingTest {
    /**
     * Both accounts are created once by backend(); only this one is marked subscribed, and only
     * inside its own test, so the other account stays unsubscribed.
     */
    private static final String DANA = "dana.driver@example.com";
    private static final String SAM = "sam.saver@example.com";
    private static BackendServer server;

    @Rule
    public FreshProcess process = new FreshProcess();

    /**
     * Seeds the backend with both accounts as one JSON array; stopBackend() ends it after the last
     * test.
     */
    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"" + DANA + "\",\"password\":\"driver-pass-1\",\"name\":\"Dana Driver\",\"company\":null,\"role_id\":1},"
                + "{\"email\":\"" + SAM + "\",\"password\":\"saver-pass-1\",\"name\":\"Sam Saver\",\"company\":null,\"role_id\":1}]");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * Both permissions are granted before the app starts so the signed-in main screen can ask for
     * tracking; the second test denies activity recognition only after this returns.
     */
    private static Activity signIn(String email, String password) {
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        Activity main = Device.startSignedIn(server, email, password);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Waits until the last locations of both types are at the latitude. */
    private static boolean stoppedAt(double latitude) {
        // Polls for up to 5 s and needs exactly two rows, each within 1e-6 degrees (about 0.1 m);
        // after a drive the expected latitude is the last driving fix, 51.515, not the stop fix at
        // 51.5152.
        return Device.waitUntil(() -> {
            List<LastLocation> stops = App.getInstance().getLocationRepository().getLastLocations();
            return stops.size() == 2 && stops.stream().allMatch(stop -> Math.abs(stop.getLatitude() - latitude) < 1e-6);
        }, 5000);
    }

    /**
     * Five fixes at 15 m/s heading north from 51.500, -0.120, the last at 51.515; then, five minutes
     * after the last one, a stop 22 m further on. The service reads fix times against the real clock,
     * so the driving fixes come dated 4:45 minutes back. Their accuracies make the last one the
     * drive's average-accuracy point.
     */
    private static void drive(ServiceController<TrackingService> service) {
        // The mean is (2 + 30 + 2 + 30 + 16) / 5 = 16, which equals the fifth fix's own accuracy.
        float[] accuracy = {2f, 30f, 2f, 30f, 16f};
        long last = 0;
        for (int i = 1; i <= 5; i++) {
            // Recomputed on each pass from the current clock, so every fix is 4 min 45 s old when
            // sent, and the value kept after the loop is the fifth fix's time.
            last = System.currentTimeMillis() - 5 * 60000 + 15000;
            // Latitude climbs 0.003 degrees (about 333 m) per fix, from 51.503 up to 51.515.
            Device.fix(51.500 + 0.003 * i, -0.120, 15f, accuracy[i - 1], last);
            int stored = i;
            // Waiting for each row before sending the next keeps the fixes stored one at a time
            // and in order.
            assertTrue(Device.waitUntil(() -> App.getInstance().getLocationRepository().getTemporaryLocations().size() == stored, 5000));
        }
        assertTrue("more than three in-vehicle fixes: driving", AppPreferences.INSTANCE.isDriving());
        long lastDriving = last;
        // The stop must be dated more than five minutes after the last driving fix; since that fix
        // was 4:45 old, this wait lasts about 15.5 s.
        Device.waitUntil(() -> System.currentTimeMillis() > lastDriving + 5 * 60000 + 500, 60000);
        // Speed 0, and 0.0002 degrees (about 22 m) past the last driving fix.
        Device.fix(51.5152, -0.120, 0f, 8f, System.currentTimeMillis());
        assertTrue(Device.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        assertTrue(Device.waitUntil(() -> App.getInstance().getLocationRepository().getTemporaryLocations().isEmpty(), 5000));
        // The geofence and the last locations (types 2 and 3) are set at the drive's end.
        assertTrue(stoppedAt(51.515));
        // Destroyed only after the service has stopped itself; the driving flag must be cleared by
        // then.
        service.destroy();
        assertFalse(AppPreferences.INSTANCE.isDriving());
    }

    @Test
    public void fenceStartsTrackingAndTheStopSavesTheDriveForUpload() throws Exception {
        // Set before sign-in, so the session starts as a subscribed account.
        server.setSubscribed(DANA, true);
        Activity main = signIn(DANA, "driver-pass-1");
        // Drains the start requests that sign-in made, so the check after the fix sees only the
        // one the fence makes.
        Host.startRequested(TrackingService.class);
        // Kept so it can be compared with the work id after the drive is saved.
        UUID scheduledByMain = Host.enqueued("sync-drive");
        // Driving speed sets off the driving fence, which asks for tracking.
        Device.fix(51.500, -0.120, 15f, 5f, System.currentTimeMillis());
        assertTrue(Host.startRequested(TrackingService.class));
        ServiceController<TrackingService> service = Host.startService(TrackingService.class);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(50, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Pathmile is running to detect your drive automatically.", shadowOf(notification).getContentText());

        drive(service);
        // Exactly one drive is queued for upload, and it stays local until the work runs.
        assertEquals(1, App.getInstance().getDriveRepository().countDriveRequests());
        // Saving the drive enqueues the unique "sync-drive" work again, under a new id.
        assertNotEquals("the upload is scheduled afresh", scheduledByMain, Host.enqueued("sync-drive"));
        // My Trips' month summary: total miles.
        View trips = main.getWindow().getDecorView();
        // Before the upload the month total does not show the drive: 0.012 degrees of latitude is
        // about 1.33 km, or 0.83 mi, expected on screen as "0.8".
        assertFalse(Host.shows(trips, "0.8"));

        // Runs the upload once, and the queue must be empty afterwards.
        Host.runWork("sync-drive");
        assertEquals(0, App.getInstance().getDriveRepository().countDriveRequests());
        String token = AppPreferences.INSTANCE.getToken();
        JsonArray drives = Backend.call(server, "GET", "uncategorise-drives?page=1", token, null).getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, drives.size());
        // The start is the first stored fix (i = 1), written with five decimals; the 51.500 fix
        // that set off the fence is not part of the drive.
        assertEquals("51.50300, -0.12000", drives.get(0).getAsJsonObject().get("start_location").getAsString());
        // The lists reload once nothing is left to upload: the drive is in the month.
        assertTrue(Device.waitUntil(() -> Host.shows(trips, "0.8"), 5000));

        // Leaving the geofence set at the stop asks for tracking again.
        Device.fix(51.530, -0.120, 1f, 8f, System.currentTimeMillis());
        assertTrue(Host.startRequested(TrackingService.class));

        // B10: the tracking notification opens the main screen.
        notification.contentIntent.send();
        // Device.next waits up to 2 s for the next started activity.
        assertTrue(Device.next(2000) instanceof MainActivity);
    }

    @Test
    public void aWalkOrAnUnsubscribedDriveSavesNoDrive() throws Exception {
        signIn(SAM, "saver-pass-1");
        // Without activity recognition, tracking runs on the location fixes alone.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // No drive is saved in this test, so this id must still be the one enqueued at the end.
        UUID scheduledByMain = Host.enqueued("sync-drive");
        ServiceController<TrackingService> service = Host.startService(TrackingService.class);
        // Six minutes without a drive: tracking ends and sets the geofence, without a drive.
        long now = System.currentTimeMillis();
        // Two fixes at 1 m/s, six minutes and 0.0003 degrees (about 33 m) apart: walking pace,
        // with no driving fixes at all.
        Device.fix(51.400, -0.200, 1f, 10f, now - 6 * 60000);
        Device.fix(51.4003, -0.200, 1f, 10f, now);
        assertTrue(Device.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        service.destroy();
        assertEquals(0, App.getInstance().getDriveRepository().countDriveRequests());
        // The stop is recorded at the first fix's latitude, 51.400.
        assertTrue(stoppedAt(51.400));

        // drive() still sees the driving flag set and cleared, but the unsubscribed account queues
        // no request and the upload work keeps its id.
        drive(Host.startService(TrackingService.class));
        assertEquals(0, App.getInstance().getDriveRepository().countDriveRequests());
        assertEquals(scheduledByMain, Host.enqueued("sync-drive"));
    }
}
