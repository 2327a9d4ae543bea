/*
 * Exercises the custom business purposes on the Drive Purposes screen: the empty-name error,
 * adding, renaming with trimming, and deleting. Each step is checked against the server's
 * user_sub_categories for the personal account. Rows are looked up again by position in the
 * business list after every change.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.drivepurposes.DrivePurposesFragment;
import com.solvinia.pathmile.support.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J37: add, rename and delete a custom business purpose; the app's own purposes stay fixed. */
@RunWith(RobolectricTestRunner.class)
public class DrivePurposesTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    private static List<String> custom() {
        List<String> names = new ArrayList<>();
        // Names come in the server's order; an empty list means no custom purposes remain.
        for (JsonElement e : Screen.init(server, "pat@example.com", "personal-pass-1").getAsJsonArray("user_sub_categories")) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    private static void type(View row, String name) {
        EditText field = row.findViewById(R.id.subcategoryEditText);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Device.settle(300);
    }

    @Test
    public void addRenameAndDeleteAPurpose() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Drive Purposes");
        View screen = Screen.current(main, DrivePurposesFragment.class).getView();
        RecyclerView business = screen.findViewById(R.id.businessRecyclerView);
        // Row 0 is tapped and then typed into. After the save, the new purpose sits at row 1,
        // which the later rename relies on.
        Screen.row(business, 0).performClick();
        type(Screen.row(business, 0), "");
        // String.valueOf turns a missing error into "null", so this passes only when the message
        // is actually set.
        assertEquals("Please enter a name!", String.valueOf(((EditText) Screen.row(business, 0).findViewById(R.id.subcategoryEditText)).getError()));
        type(Screen.row(business, 0), "Site visit");
        assertTrue(Screen.shows(main, "Site visit"));
        assertTrue(custom().contains("Site visit"));

        screen.findViewById(R.id.btnDone).performClick();
        Device.settle(300);
        // After Done, row 2 must show no delete icon, while the custom purpose at row 1 has one
        // later.
        assertFalse(Screen.row(business, 2).findViewById(R.id.deleteIcon).isShown());
        Screen.row(business, 1).performClick();
        // The name is sent with spaces around it, and the server check looks for the trimmed form.
        type(Screen.row(business, 1), " Site survey ");
        assertTrue(Device.waitUntil(() -> custom().contains("Site survey"), 5000));

        Screen.row(business, 1).findViewById(R.id.deleteIcon).performClick();
        // Deletion takes two taps on the same row: the delete icon, then that row's delete button.
        Screen.row(business, 1).findViewById(R.id.btnDelete).performClick();
        Screen.toast("The purpose Site survey has been deleted.");
        assertTrue(custom().isEmpty());
    }
}
