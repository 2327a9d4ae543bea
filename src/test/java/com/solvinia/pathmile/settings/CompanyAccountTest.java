/*
 * Two owner journeys on the company account screen: converting the company to a personal account,
 * and deactivating it. Each test uses its own owner, so both can share the backend started once
 * for the class. FreshProcess runs for each test. The choose helper opens the deactivate dialog
 * and taps an option, and Screen.confirm then enters the password. Dana's company also has a staff
 * member, which lets the test check that deactivation reaches the team.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.account.view.AccountFragment;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J29: the owner switches the company to a personal account, or deactivates it. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAccountTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        // Sam and Dana each own a separate company, so one test's conversion or deactivation
        // cannot change the other's data; Eve belongs to Dana's company with role_id 3.
        server = Device.startBackend("["
                + "{\"email\":\"sam@example.com\",\"password\":\"sam-pass-11\",\"name\":\"Sam Solo\",\"company\":\"Sam Co\",\"role_id\":1,\"owner\":true},"
                + "{\"email\":\"dana@example.com\",\"password\":\"dana-pass-11\",\"name\":\"Dana Done\",\"company\":\"Dana Co\",\"role_id\":1,\"owner\":true},"
                + "{\"email\":\"eve@example.com\",\"password\":\"eve-pass-11\",\"name\":\"Eve Staff\",\"company\":\"Dana Co\",\"role_id\":3}]");
    }

    /** Opens the deactivate dialog of the owner's account screen and picks the option. */
    private static Dialog choose(FragmentActivity main, int option) {
        Screen.current(main, AccountFragment.class).getView().findViewById(R.id.txtDeactivateAccount).performClick();
        Dialog dialog = Screen.dialog();
        dialog.findViewById(option).performClick();
        return dialog;
    }

    @Test
    public void switchToAPersonalAccount() {
        FragmentActivity main = Screen.settings(server, "sam@example.com", "sam-pass-11");
        Screen.tap(main, "Sam Co");
        Dialog dialog = choose(main, R.id.switchToPersonalBtn);
        assertTrue(Screen.shows(main, "Convert to Personal"));
        // An empty password is reported as an error on the dialog's own field, while a wrong one
        // is reported as a message on the screen.
        Screen.confirm(dialog, "");
        assertEquals("Please enter your password", ((EditText) dialog.findViewById(R.id.enterPasswordEditText)).getError().toString());
        Screen.confirm(dialog, "not-the-password");
        assertTrue(Screen.shows(main, "The password is incorrect."));

        // Goes through choose again, so the dialog is opened afresh before the right password is
        // entered.
        Screen.confirm(choose(main, R.id.switchToPersonalBtn), "sam-pass-11");
        // Conversion starts a new MainActivity, found as the next activity started within 5000 ms.
        FragmentActivity personal = (FragmentActivity) Device.next(5000);
        assertEquals(MainActivity.class, personal.getClass());
        personal.findViewById(R.id.settings).performClick();
        assertTrue(Screen.shows(personal, "Profile Settings"));
        assertTrue(personal.findViewById(R.id.setupTeam).isShown());
        // The server's init response for Sam must no longer carry a company after the conversion.
        assertTrue(Screen.none(Screen.init(server, "sam@example.com", "sam-pass-11"), "company"));
    }

    @Test
    public void deactivateTheCompany() {
        FragmentActivity main = Screen.settings(server, "dana@example.com", "dana-pass-11");
        Screen.tap(main, "Dana Co");
        Screen.confirm(choose(main, R.id.deactivateAccount), "dana-pass-11");
        assertEquals(WalkThroughActivity.class, Device.next(5000).getClass());
        // Each recorded mail is one string that must hold both the staff member's address and the
        // deactivation notice.
        assertTrue(server.mails().stream().anyMatch(m -> m.contains("eve@example.com") && m.contains("Team Dana Co has been deactivated")));
        assertTrue(Screen.none(Screen.init(server, "eve@example.com", "eve-pass-11"), "company"));
        // The owner's login must now fail. Backend.login throws IllegalStateException with 422 in
        // its message; a successful login reaches the AssertionError.
        try {
            Backend.login(server, "dana@example.com", "dana-pass-11");
            throw new AssertionError("the owner's account is still there");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("422"));
        }
    }
}
