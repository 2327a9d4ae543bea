/*
 * Checks that a report link with a year-month query opens the main screen on My Trips for that
 * month. It also checks that the same link opens Login when nobody is signed in, and that a
 * signed-in link with no query opens the dashboard. The backend is seeded once for the class with
 * one owner account and one drive in March of last year, and both tests share it. The rule field
 * wraps each test. link builds the view intent and pins it to the activity the package manager
 * resolves for it, and each test launches that intent and inspects the activity that follows.
 */
package com.solvinia.pathmile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.dashboard.DashboardFragment;
import com.solvinia.pathmile.navigation.myTrips.MyTripsFragment;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;
import com.solvinia.pathmile.util.AppPreferences;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J9: a report-month link opens My Trips on that month; without a token it opens Login. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static BackendServer server;
    /**
     * Last year is used so that the whole of March lies in the past whenever the test runs. The
     * account's created_at is a year earlier still, so it comes before the drive.
     */
    private static final int YEAR = LocalDateTime.now().getYear() - 1;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"olivia@example.com\",\"password\":\"owner-pass-1\",\"name\":\"Olivia\",\"company\":\"Harbour\","
                + "\"role_id\":1,\"owner\":true,\"created_at\":\"" + (YEAR - 1) + "-06-01 09:00:00\"}]");
        // This is noon on 10 March of YEAR in UTC, in milliseconds. The second point is 600000 ms
        // (ten minutes) later, so the uploaded drive starts and ends inside that month.
        long start = LocalDateTime.of(YEAR, 3, 10, 12, 0).toEpochSecond(ZoneOffset.UTC) * 1000;
        Backend.call(server, "POST", "drives", Backend.login(server, "olivia@example.com", "owner-pass-1"),
                "{\"local_id\":\"d1\",\"start_location\":\"Harbour Depot\",\"end_location\":\"Market Square\",\"points\":["
                        + "{\"lat\":51.50,\"lng\":-0.12,\"time\":" + start + "},{\"lat\":51.52,\"lng\":-0.10,\"time\":" + (start + 600000) + "}]}");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static Intent link(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.mileagelog.example/reports" + query));
        // Pinning the component to the resolved activity makes the launch go where the manifest
        // sends this link. If nothing matches, resolveActivity returns null and the test fails
        // here with a NullPointerException.
        intent.setComponent(Device.app().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        return intent;
    }

    @Test
    public void reportLinkOpensMyTripsOnThatMonth() {
        Device.startSignedIn(server, "olivia@example.com", "owner-pass-1");
        Device.launch(link("?data=" + YEAR + "-03"));
        MainActivity main = (MainActivity) Device.next(3000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof MyTripsFragment);
        assertEquals("March " + YEAR, ((TextView) main.findViewById(R.id.txtAppBarTitle)).getText().toString());
        // The month's one drive, uploaded by the test, is counted in the summary header.
        TextView drives = main.findViewById(R.id.txtDrivesNumber);
        assertTrue(Device.waitUntil(() -> "1".equals(drives.getText().toString()), 10000));
    }

    @Test
    public void linkWithoutTokenOrMonth() {
        // Nobody is signed in at this point, so the month in the link is not enough to get past
        // Login.
        Device.launch(link("?data=" + YEAR + "-03"));
        assertTrue(Device.next(3000) instanceof LoginActivity);
        Device.startSignedIn(server, "olivia@example.com", "owner-pass-1");
        // An empty query carries no month, so this signed-in launch lands on the dashboard rather
        // than on My Trips.
        Device.launch(link(""));
        MainActivity main = (MainActivity) Device.next(3000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof DashboardFragment);
    }
}
