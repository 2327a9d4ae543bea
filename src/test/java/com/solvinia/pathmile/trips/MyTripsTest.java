/*
 * Checks the My Trips screen against one account seeded once for the whole class: 16 unclassified
 * drives, one personal and one business drive this month, and two drives last month. The first
 * test opens the screen through DriveCreatedActivity with a category in its intent and checks
 * which pager page is shown. The second walks through pages, months, tabs and pull-to-refresh. The
 * helpers read a TextView's text and wait until it shows an expected value.
 */
package com.solvinia.pathmile.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.DriveCreatedActivity;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J10 the "drive created" notification, J11 browsing My Trips by month and tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MyTripsTest {
    /**
     * LAST is one month back, which falls in the previous year when the test runs in January.
     */
    private static final YearMonth NOW = YearMonth.now(), LAST = NOW.minusMonths(1);
    private static BackendServer server;
    private static String token;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[" + Trips.account("pat@example.com", "Pat Driver", null, 1, false) + "]");
        token = Trips.token(server, "pat@example.com");
        // Sixteen drives over days 1 to 9, since i % 9 runs 0 to 8 and then 0 to 6: days 1 to 7
        // get two drives each, days 8 and 9 one each.
        for (int i = 0; i < 16; i++) {
            Trips.drive(server, token, NOW.atDay(1 + i % 9), null);
        }
        // The third argument places one drive in category 1 and one in category 2.
        Trips.drive(server, token, NOW.atDay(2), 1);
        Trips.drive(server, token, NOW.atDay(3), 2);
        Trips.drive(server, token, LAST.atDay(12), null);
        Trips.drive(server, token, LAST.atDay(13), null);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static String monthTitle(YearMonth month) {
        String name = month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        // The year is added only outside the current year: in January, LAST reads "December"
        // followed by the previous year.
        return month.getYear() == NOW.getYear() ? name : name + " " + month.getYear();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, int id, String text) {
        // Waits up to 5000 ms, since the counts change after the list loads.
        return Device.waitUntil(() -> text.equals(text(activity, id)), 5000);
    }

    @Test
    public void notificationOpensItsCategory() {
        Trips.grantLocation();
        Trips.start(server, "pat@example.com");

        // The category arrives as a string extra; "2" opens the business list.
        Device.launch(new Intent(Device.app(), DriveCreatedActivity.class).putExtra("category_id", "2"));
        Activity main = Device.next(3000);
        assertTrue(main instanceof MainActivity);
        RecyclerView business = main.findViewById(R.id.recyclerViewBusinessTrips);
        assertTrue(Device.waitUntil(() -> Trips.cards(business) == 1, 5000));
        // The pager is on page 2, whose list holds the one business drive.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.myTripsLayout)).getCurrentItem());
        assertTrue(shows(main, R.id.txtDrivesNumber, "1"));

        // A category the app cannot read opens My Trips on its first tab, Uncategorised.
        Device.launch(new Intent(Device.app(), DriveCreatedActivity.class).putExtra("category_id", "two"));
        // An unreadable category falls back to page 1.
        main = Device.next(3000);
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        // Fifteen of the 16 unclassified drives are on the first page, while the header counts all
        // 16.
        assertTrue(Device.waitUntil(() -> Trips.cards(open) == 15, 5000));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.myTripsLayout)).getCurrentItem());
        assertTrue(shows(main, R.id.txtDrivesNumber, "16"));
    }

    @Test
    public void browseByMonthTabAndPage() {
        Trips.grantLocation();
        Activity main = Trips.start(server, "pat@example.com");
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        assertEquals(monthTitle(NOW), text(main, R.id.txtAppBarTitle));
        assertTrue(shows(main, R.id.txtDrivesNumber, "16"));
        assertEquals("POTENTIAL", text(main, R.id.txtPotential));
        // The same split: 15 cards loaded, 16 in the header.
        assertEquals(15, Trips.cards(open));

        // Scrolling to the end loads the second page and the month-end row.
        open.scrollBy(0, 100000);
        assertTrue(Device.waitUntil(() -> Trips.cards(open) == 16, 5000));
        // The month-end row follows the last drive and is scrolled into view before its text is
        // looked up.
        open.scrollToPosition(open.getAdapter().getItemCount() - 1);
        Device.settle(300);
        assertNotNull(Trips.text(open, "End of results for " + NOW.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)));

        // The month-end row opens the month before; the month picker goes back.
        Trips.click(main, "View " + LAST.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " drives");
        // The previous month holds two drives.
        assertTrue(Device.waitUntil(() -> Trips.cards(open) == 2, 5000));
        assertEquals(monthTitle(LAST), text(main, R.id.txtAppBarTitle));
        main.findViewById(R.id.linearMonthPicker).performClick();
        RecyclerView months = main.findViewById(R.id.rcvMonths);
        // The picker list is scrolled to its last entry, where the current month is expected,
        // before that month is clicked by its title.
        months.scrollToPosition(months.getAdapter().getItemCount() - 1);
        Device.settle(300);
        Trips.click(main, monthTitle(NOW));
        assertTrue(Device.waitUntil(() -> Trips.cards(open) == 15, 5000));
        assertEquals(monthTitle(NOW), text(main, R.id.txtAppBarTitle));

        // The personal tab shows its own drives and totals.
        Trips.click(main, "PERSONAL");
        assertTrue(shows(main, R.id.txtDrivesNumber, "1"));
        // The label above the total reads "SAVINGS" on the personal tab instead of "POTENTIAL".
        assertEquals("SAVINGS", text(main, R.id.txtPotential));
        RecyclerView personal = main.findViewById(R.id.recyclerViewPersonalTrips);
        assertEquals(1, Trips.cards(personal));

        // Pull to refresh shows a drive uploaded since.
        Trips.drive(server, token, NOW.atDay(4), 1);
        SwipeRefreshLayout pull = main.findViewById(R.id.personalSwipeRefreshLayout);
        Trips.pull(pull);
        assertTrue(Device.waitUntil(() -> Trips.cards(personal) == 2, 5000));

        // Offline, a pull only says so.
        Device.offline();
        Trips.pull(pull);
        assertEquals("Please check your connection and try again.", ShadowToast.getTextOfLatestToast());
        // Connectivity is restored so that later tests in the class reach the server.
        Device.online();
    }
}
