/*
 * Runs the drive and settings upload workers directly against a local backend to check their
 * rules. Drives are queued in DriveRequestDao the way tracking queues them, then the unique
 * "sync-drive" work is run once per step, and both the queue and the server's drive list are
 * checked after each run. The settings test builds the "synchronize" worker itself to reach its
 * repositories, flags a change and runs it. Ending the server session then shows that a 401 during
 * an upload signs the user out and ends the upload work.
 */
package com.solvinia.pathmile.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.network.response.drive.DriveRequestPoint;
import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;
import com.solvinia.pathmile.room.models.UserSession;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.workers.SynchronizeWorker;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** B2 the drive upload's rules, B3 the settings upload, B8 the forced logout on HTTP 401. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkersTest {
    private static final String KIM = "kim.keeper@example.com";
    /**
     * Shared by both tests and started once; the account is subscribed there, so drive uploads are
     * accepted.
     */
    private static BackendServer server;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"" + KIM + "\",\"password\":\"keeper-pass-1\",\"name\":\"Kim Keeper\",\"company\":null,\"role_id\":1}]");
        server.setSubscribed(KIM, true);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** A drive as TrackingService queues it: two in-vehicle points a minute apart. */
    private static DriveRequest drive(String localId, double lat) {
        // Dated an hour back, so the whole drive lies in the past.
        long start = System.currentTimeMillis() - 3600000;
        DriveRequest request = new DriveRequest();
        request.setLocalId(localId);
        // The second point is 0.01 degrees (about 1.1 km) north of the first and 60 s later.
        request.setPoints(Arrays.asList(new DriveRequestPoint(lat, -0.1, 5f, 15f, start, 0),
                new DriveRequestPoint(lat + 0.01, -0.1, 5f, 15f, start + 60000, 0)));
        return request;
    }

    private static int serverDrives(String token) {
        // Reads only the first page and counts its entries.
        return Backend.call(server, "GET", "uncategorise-drives?page=1", token, null).getAsJsonObject().getAsJsonArray("data").size();
    }

    @Test
    public void rejectedDrivesAreDroppedAndAnEmptyQueueEndsTheUpload() throws Exception {
        Device.startSignedIn(server, KIM, "keeper-pass-1");
        String token = AppPreferences.INSTANCE.getToken();
        // The first drive reached the server before, but its answer never came back.
        Backend.call(server, "POST", "drives", token, new Gson().toJson(drive("drive-1", 51.0)));
        DriveRequestDao queue = App.getInstance().getDriveRepository();
        queue.insertDriveRequest(drive("drive-1", 51.0));
        queue.insertDriveRequest(drive("drive-2", 52.0));

        // The server answers 422 with the drive's local id: that drive is dropped, the rest waits.
        Host.runWork("sync-drive");
        // Waited on because the drop may land after the worker returns.
        assertTrue(Device.waitUntil(() -> queue.countDriveRequests() == 1, 5000));
        assertEquals("drive-2", queue.getDriveRequests().get(0).getLocalId());
        // That run handled only the rejected drive: the server still has one drive, and drive-2 is
        // still queued.
        assertEquals(1, serverDrives(token));

        Host.runWork("sync-drive");
        assertEquals(0, queue.countDriveRequests());
        assertEquals(2, serverDrives(token));
        // The work stays enqueued after the queue empties; only the next run, finding nothing,
        // ends it.
        assertNotNull(Host.enqueued("sync-drive"));
        Host.runWork("sync-drive");
        assertNull("nothing left: the periodic upload ends", Host.enqueued("sync-drive"));
    }

    @Test
    public void changedSettingsAreUploadedAndA401LogsOut() throws Exception {
        Device.startSignedIn(server, KIM, "keeper-pass-1");
        String token = AppPreferences.INSTANCE.getToken();
        // Built from the enqueued "synchronize" work, so its repositories are the ones the worker
        // will use.
        SynchronizeWorker sync = (SynchronizeWorker) Host.worker("synchronize");
        // The session row the login stored, and a setting changed on the phone and flagged for upload.
        sync.userRepository.insertUserSession(new UserSession(token, true));
        App.getInstance().getUserSettingsRepository().updateMetric("km");
        Device.waitUntil(() -> sync.userRepository.getUserSession() != null
                && "km".equals(App.getInstance().getUserSettingsRepository().get().getMetric()), 5000);
        MarkNewChanges changes = sync.markNewChangesRepository.get();
        // 1 marks the user settings as changed and due for upload.
        changes.setUserSettings(1);
        sync.markNewChangesRepository.insertMarkNewChanges(changes);

        Host.run(sync);
        assertEquals("km", Backend.call(server, "GET", "init", token, null).getAsJsonObject()
                .getAsJsonObject("userSettings").get("metric").getAsString());
        // The flag must be back to 0 once the upload is done.
        assertTrue(Device.waitUntil(() -> sync.markNewChangesRepository.get().getUserSettings() == 0, 5000));
        Host.runWork("synchronize");
        assertNull("nothing changed: the periodic upload ends", Host.enqueued("synchronize"));

        // The session ended on the server: the next upload's 401 logs the user out.
        Backend.call(server, "GET", "logout", token, null);
        // A queued drive makes the upload send a request at all, and that request gets the 401.
        App.getInstance().getDriveRepository().insertDriveRequest(drive("drive-3", 53.0));
        Host.runWork("sync-drive");
        assertTrue(Device.next(2000) instanceof LoginActivity);
        // Logout leaves the token as an empty string, and the upload work is no longer enqueued.
        assertEquals("", AppPreferences.INSTANCE.getToken());
        assertNull(Host.enqueued("sync-drive"));
    }
}
