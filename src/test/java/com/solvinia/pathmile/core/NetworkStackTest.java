/*
 * Exercises the app's own PathMileService, as App builds it, over HTTP to a local backend, with no
 * workers involved. It logs in, trying a wrong password first, turns three fixes into a drive with
 * DriveHelper, uploads the queue with DriveRepository and reads the drive back by month. Sending
 * the same drive a second time is refused and the queue drops it. Last, a bad token gets a 401,
 * and the test checks that the client's interceptor clears the stored token and opens the login
 * screen.
 */
package com.solvinia.pathmile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.helper.DriveHelper;
import com.solvinia.pathmile.network.repository.DriveRepository;
import com.solvinia.pathmile.network.requestBody.LoginRequest;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;
import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.TemporaryLocations;
import com.solvinia.pathmile.support.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import server.BackendServer;

/** The App's own PathMileService (NetworkModule's Gson, OkHttp with AuthInterceptor, Retrofit) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStackTest {
    private static final String EMAIL = "dana.driver@example.com", PASSWORD = "drive-pass-1";
    /**
     * One server for the class; with a single test and no FreshProcess rule, the app state carries
     * through the whole test.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\",\"name\":\"Dana Driver\","
                + "\"company\":null,\"role_id\":1}]");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void logsInUploadsADriveAsPointsAndListsItForItsMonth() {
        App app = App.getInstance();
        PathMileService service = app.getPathMileService();
        try {
            // blockingFirst rethrows the HTTP error, and a wrong password is answered with 422.
            service.login(new LoginRequest(EMAIL, "wrong-pass", null, "android", null, null, null)).blockingFirst();
            fail("a wrong password was accepted");
        } catch (HttpException e) {
            assertEquals(422, e.code());
        }
        String token = service.login(new LoginRequest(EMAIL, PASSWORD, null, "android", null, null, null)).blockingFirst().getToken();
        // commit writes at once, so the next request sends this token; the same key is checked
        // cleared at the end.
        app.getSharedPreferences().edit().putString("token", token).commit();

        // Three in-vehicle fixes on 2024-05-15 from 12:00 UTC, and the region the drive left (last location type 3).
        long t0 = 1715774400000L;
        List<TemporaryLocations> fixes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The fixes are 0.01 degrees (about 1.1 km) and 60 s apart.
            fixes.add(new TemporaryLocations(51.50 + i * 0.01, -0.12, 8f, 15f, t0 + i * 60000L, null, 0, null, 0, 90, 3, 10, false));
        }
        // The type-3 last location lies 0.01 degrees south of the first fix and one minute before
        // it.
        List<LastLocation> last = List.of(new LastLocation(51.49, -0.12, 10f, t0 - 60000L, 3));
        DriveRequest request = DriveHelper.createDriveFromTemporaryLocations(fixes, last);
        app.getDriveRepository().insertDriveRequest(request);
        new DriveRepository(service).add();
        // The queue is already empty when add() returns.
        assertEquals(0, app.getDriveRepository().countDriveRequests());

        DrivesResponse may = service.filterDrives("2024-05").blockingGet();
        assertEquals(1, may.getData().size());
        Drive drive = may.getData().get(0);
        assertEquals(request.getLocalId(), drive.getLocalId());
        // The start is the first fix's time, not the last location's, which is one minute earlier.
        assertEquals("2024-05-15 12:00:00", drive.getStart());
        // The drive comes back with one point more than the three fixes.
        assertEquals(4, drive.getPoints().size());
        // The three fixes alone span 0.02 degrees, about 2.2 km or 1.4 mi.
        assertTrue(drive.getMiles() > 1);
        // An empty result for the following month shows that the list is filtered by month.
        assertEquals(0, service.filterDrives("2024-06").blockingGet().getData().size());

        // The same drive again: the server refuses it (422 with its local_id) and the queue drops it.
        app.getDriveRepository().insertDriveRequest(request);
        new DriveRepository(service).add();
        // The drop after the 422 may land later, hence the wait.
        assertTrue(Device.waitUntil(() -> app.getDriveRepository().countDriveRequests() == 0, 5000));
        assertEquals(1, service.filterDrives("2024-05").blockingGet().getData().size());

        // Any token the server does not know will do.
        app.getSharedPreferences().edit().putString("token", "not-a-token").commit();
        try {
            service.filterDrives("2024-05").blockingGet();
            fail("a bad token was accepted");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // AuthInterceptor signs the user out: the token is cleared and the login screen opens.
        assertEquals("", app.getSharedPreferences().getString("token", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
