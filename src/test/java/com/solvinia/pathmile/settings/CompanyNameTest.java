/*
 * Runs the settings screen against a local backend started once for the class and seeded from
 * Screen.ACCOUNTS. In the first test the owner opens the company row, edits the name field and
 * confirms with the keyboard's done action. The test then checks the confirmation text, the app
 * bar title and the name that another account gets from the server. In the second test an admin
 * who is not the owner sees the company row with no click listener and no visible arrow.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.account.view.AccountFragment;
import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J28: the owner renames the company, and back; other admins have no account screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNameTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    @Test
    public void ownerRenamesTheCompany() {
        FragmentActivity main = Screen.settings(server, "owner@example.com", "owner-pass-1");
        Screen.tap(main, "Harbour");
        EditText name = Screen.current(main, AccountFragment.class).getView().findViewById(R.id.editTxtCompanyName);
        assertEquals("Harbour", name.getText().toString());
        // A blank name is submitted first. Only the later rename's message is asserted.
        name.setText("  ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The surrounding spaces must be trimmed. The message, the app bar title and the server
        // all expect the name without them.
        name.setText(" Harbour Freight ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Screen.shows(main, "The company is now called Harbour Freight."));
        assertEquals("Harbour Freight", ((android.widget.TextView) main.findViewById(R.id.txtAppBarTitle)).getText().toString());
        // Logs in as another account, so the name must have reached the server and not only the
        // local screen.
        assertEquals("Harbour Freight", Screen.init(server, "employee@example.com", "employee-pass-1")
                .getAsJsonObject("company").get("name").getAsString());
        // A rename back to the name the screen opened with is a change from the saved name.
        name.setText("Harbour");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Screen.shows(main, "The company is now called Harbour."));
    }

    @Test
    public void anAdminWhoIsNotOwnerCannotOpenIt() {
        FragmentActivity main = Screen.settings(server, "admin@example.com", "admin-pass-1");
        assertTrue(Screen.shows(main, "Harbour"));
        // The row carries no click listener, so tapping it cannot open the account screen.
        assertFalse(main.findViewById(R.id.company).hasOnClickListeners());
        assertFalse(main.findViewById(R.id.company).findViewById(R.id.imgArrow).isShown());
        Screen.current(main, SettingsFragment.class);
    }
}
