/*
 * Walks one employee account from the walkthrough's login button through the login form's checks,
 * an offline attempt, a successful login, and a permissions screen where both requests are denied.
 * Each click on the login button is followed by reading the field errors, the latest toast or the
 * stored token. That order shows the form checks the email first, then the password, then
 * connectivity. The email is put on the acknowledged list before the real login, so Continue on
 * the permissions screen leads straight to Main.
 */
package com.solvinia.pathmile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.walkthroughs.permissionsWalkThrough.PermissionsActivity;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * J4 input checks and the offline path; J6 with both permissions denied, where Continue still goes
 * on, straight to Main for an email that has acknowledged the privacy notice on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"erin@example.com\",\"password\":\"employee-pass-1\",\"name\":\"Erin\",\"company\":\"Harbour\",\"role_id\":3}]");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void checksThenPermissionsDeniedThenMain() {
        Device.follow(Device.launchLauncher(), 3000).findViewById(R.id.btnWalkThroughLogin).performClick();
        LoginActivity login = (LoginActivity) Device.next(3000);
        EditText email = login.findViewById(R.id.txtEmail);
        EditText password = login.findViewById(R.id.txtPassword);

        // Blank input made of spaces is rejected the same way as an empty field.
        email.setText("   ");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter email", String.valueOf(email.getError()));
        email.setText("erin@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter password", String.valueOf(password.getError()));
        // A failed check leaves the button enabled, so the test's next click is not ignored.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        password.setText("employee-pass-1");
        Device.offline();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("No Internet Connection! Check your connection and try again.", ShadowToast.getTextOfLatestToast());
        // No token is stored after the offline attempt, because nothing reached the server.
        assertTrue(AppPreferences.INSTANCE.getToken().isEmpty());

        Device.online();
        AppPreferences.INSTANCE.setPrivacyAndSecurityEmails(Collections.singletonList("erin@example.com"));
        login.findViewById(R.id.btnLogin).performClick();
        PermissionsActivity permissions = (PermissionsActivity) Device.next(10000);
        assertFalse(AppPreferences.INSTANCE.getToken().isEmpty());
        // The role id matches the one the backend was seeded with for this account.
        assertEquals(3, AppPreferences.INSTANCE.getLoggedUserRole());

        permissions.findViewById(R.id.btnAllowLocationPermission).performClick();
        // Null means that denying opened no other activity, so the permissions screen stays in
        // front.
        assertNull(Permissions.answer(permissions, false));
        permissions.findViewById(R.id.btnAllowStoragePermission).performClick();
        assertNull(Permissions.answer(permissions, false));
        // Both checks stay unticked after the denials, yet Continue below still moves on.
        assertFalse(((CheckBox) permissions.findViewById(R.id.imgLocationCheck)).isChecked());
        assertFalse(((CheckBox) permissions.findViewById(R.id.imgStorageCheck)).isChecked());
        permissions.findViewById(R.id.txtContinue).performClick();
        assertTrue(Device.next(3000) instanceof MainActivity);
    }
}
