/*
 * Classifies drives by swiping their cards in the Uncategorised and Business lists, and checks
 * each outcome on the server, where category 0 holds unclassified drives, 1 personal and 2
 * business. A right swipe opens SubcategoryDialog: tapping a purpose completes the move, and
 * closing the dialog puts the card back. The category helper reads one category for the current
 * month, and businessPurpose maps a business drive's purpose id to its name through the init
 * response. The second test adds a purpose from inside the dialog and checks that the id stored
 * with the drive is the one the server gave it.
 */
package com.solvinia.pathmile.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.dialogs.SubcategoryDialog;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.time.YearMonth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J12: classifying drives by swiping their cards, with purposes from the purpose dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ClassifyTest {
    /**
     * Fixed at class load, so every request reads the same month.
     */
    private static final YearMonth NOW = YearMonth.now();
    private static BackendServer server;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        // Trips.HARBOUR supplies the accounts. Each test uses different ones, so their drives stay
        // apart.
        server = Device.startBackend(Trips.HARBOUR);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static JsonObject category(String token, int category) {
        // Returns the whole response object; callers take its data array.
        return Backend.call(server, "GET", "drives/" + NOW + "/category/" + category, token, null).getAsJsonObject();
    }

    @Test
    public void swipeCardsToClassify() {
        String token = Trips.token(server, "erin@example.com");
        for (int day = 1; day <= 3; day++) {
            Trips.drive(server, token, NOW.atDay(day), null);
        }
        Trips.grantLocation();
        Activity main = Trips.start(server, "erin@example.com");
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        // One card per drive, for days 1 to 3.
        assertEquals(3, Trips.cards(open));

        // Left: personal.
        Trips.swipe(open, 0, -0.5f);
        // The server is polled rather than read once, since the update is sent after the swipe
        // returns.
        assertTrue(Device.waitUntil(() -> category(token, 1).getAsJsonArray("data").size() == 1, 5000));
        assertTrue(Device.waitUntil(() -> Trips.cards(open) == 2, 5000));
        // The header count falls from 3 to 2 as the card leaves.
        assertEquals("2", ((TextView) main.findViewById(R.id.txtDrivesNumber)).getText().toString());

        // Right: business, with a purpose picked in the dialog.
        Trips.swipe(open, 0, 0.5f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubcategoryDialog);
        // The purpose is chosen by its visible text within the dialog's window.
        Trips.click(dialog.getWindow().getDecorView(), "Meeting");
        assertTrue(Device.waitUntil(() -> category(token, 2).getAsJsonArray("data").size() == 1, 5000));
        assertEquals("Meeting", businessPurpose(token));
        Trips.click(main, "BUSINESS");
        RecyclerView businessList = main.findViewById(R.id.recyclerViewBusinessTrips);
        // After switching tabs, the business card shows the chosen purpose.
        assertTrue(Device.waitUntil(() -> Trips.text(businessList, "Meeting") != null, 5000));

        // On the business tab a right swipe changes the purpose; the drive stays there.
        Trips.swipe(businessList, 0, 0.5f);
        // A right swipe on a business card reopens the purpose dialog. Picking another purpose
        // changes it in place, without moving the drive.
        Trips.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Errand");
        assertTrue(Device.waitUntil(() -> Trips.text(businessList, "Errand") != null, 5000));
        assertEquals("Errand", businessPurpose(token));

        // A drive deleted elsewhere cannot be classified: the card comes back and the app says so.
        Trips.click(main, "UNCATEGORISED");
        // One of the three drives is still unclassified. Its id is taken from the server and
        // deleted there, so the app's card points at a drive that no longer exists.
        int id = category(token, 0).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        Backend.call(server, "DELETE", "drives/" + id, token, null);
        Trips.swipe(open, 0, -0.5f);
        assertTrue(Device.waitUntil(() -> "An error occurred. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The card stays in the list after the failed swipe.
        assertEquals(1, Trips.cards(open));
    }

    /** The name of the purpose the server holds for the month's first business drive. */
    private static String businessPurpose(String token) {
        // The id comes from the first business drive. Both the default list and the user's own
        // list are searched, and null is returned when neither holds the id.
        int id = category(token, 2).getAsJsonArray("data").get(0).getAsJsonObject().get("sub_category_id").getAsInt();
        JsonObject init = Backend.call(server, "GET", "init", token, null).getAsJsonObject();
        for (String key : new String[]{"defaultSubCategory", "user_sub_categories"}) {
            for (JsonElement e : init.getAsJsonArray(key)) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    @Test
    public void purposeDialogAddsAPurpose() {
        // Another account's purpose takes the server's next id.
        Backend.call(server, "POST", "drive-sub-categories", Trips.token(server, "olga@example.com"), "{\"category_id\":2,\"name\":\"Depot check\"}");
        // Because another account took an id first, the purpose added below cannot end up with an
        // id guessed from pat's purposes alone.
        String token = Trips.token(server, "pat@example.com");
        Trips.drive(server, token, NOW.atDay(5), null);
        Trips.grantLocation();
        Activity main = Trips.start(server, "pat@example.com");
        RecyclerView open = main.findViewById(R.id.recyclerViewUncategorisedTrips);
        // Closing the dialog puts the card back, still unclassified.
        Trips.swipe(open, 0, 0.5f);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCross).performClick();
        // Settling lets the card be restored before the count.
        Device.settle(300);
        assertEquals(1, Trips.cards(open));
        // Nothing changed on the server: the drive is still unclassified.
        assertEquals(1, category(token, 0).getAsJsonArray("data").size());

        Trips.swipe(open, 0, 0.5f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();
        // "add custom" opens the name field inside the same dialog.
        Trips.click(shown, "add custom");

        // An empty name is refused with the dialog's message.
        EditText name = dialog.findViewById(R.id.subcategoryNameEditText);
        dialog.findViewById(R.id.imgAddSubcategory).performClick();
        // The error is set on the field itself.
        assertEquals("Please enter a name", String.valueOf(name.getError()));

        // Once the server's answer is stored, the open dialog offers it, under the server's id.
        name.setText("Site survey");
        dialog.findViewById(R.id.imgAddSubcategory).performClick();
        // The new purpose appears in the open dialog only after the server's reply, so the test
        // waits for its text.
        assertTrue(Device.waitUntil(() -> Trips.text(shown, "Site survey") != null, 5000));
        Trips.click(shown, "Site survey");
        assertTrue(Device.waitUntil(() -> category(token, 2).getAsJsonArray("data").size() == 1, 5000));
        // The drive's stored purpose id resolves to the new name, so the app sent the id the
        // server assigned.
        assertEquals("Site survey", businessPurpose(token));
    }
}
