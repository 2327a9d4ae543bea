/*
 * Follows a new user from the walkthrough through sign-up, login with the mailed password, both
 * permission requests granted and the privacy notice, ending on Main. The backend is seeded with
 * one existing account, and the sign-up tries that email first to get the server's duplicate
 * error. Permissions.answer plays the system dialog. The first grant keeps the user on the
 * permissions screen, while the second returns the privacy activity the app opens once both
 * requests are answered. Server answers arrive asynchronously, so toasts are awaited with
 * waitUntil rather than read at once.
 */
package com.solvinia.pathmile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.activities.PrivacyAndSecurityActivity;
import com.solvinia.pathmile.auth.ConfirmAccountActivity;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.auth.SignUpActivity;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.walkthroughs.permissionsWalkThrough.PermissionsActivity;
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J3 sign up, then J4 log in with the mailed password, J6 permissions granted, J7 privacy, Main. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLoginTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"olivia@example.com\",\"password\":\"owner-pass-1\",\"name\":\"Olivia\","
                + "\"company\":\"Harbour\",\"role_id\":1,\"owner\":true}]");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void signUpLogInGrantAndAcknowledge() {
        Activity walk = Device.follow(Device.launchLauncher(), 3000);
        assertTrue(walk instanceof WalkThroughActivity);
        walk.findViewById(R.id.btnWalkThroughSignUp).performClick();
        SignUpActivity signUp = (SignUpActivity) Device.next(3000);

        EditText email = signUp.findViewById(R.id.txtEmail);
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Please enter email", String.valueOf(email.getError()));
        email.setText("olivia@example.com");
        signUp.findViewById(R.id.btnSignUp).performClick();
        // The seeded account's email is refused by the server, and the server's message is shown
        // as the toast.
        assertTrue(Device.waitUntil(() -> "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast()), 10000));

        email.setText("dana.driver@example.com");
        signUp.findViewById(R.id.btnSignUp).performClick();
        ConfirmAccountActivity confirm = (ConfirmAccountActivity) Device.next(10000);
        // The confirm screen shows the address just signed up with.
        assertEquals("dana.driver@example.com", ((TextView) confirm.findViewById(R.id.emailTextView)).getText().toString());
        confirm.findViewById(R.id.btnContinue).performClick();
        LoginActivity login = (LoginActivity) Device.next(3000);

        List<String> mails = server.mails();
        // The sign-up mail is the last one recorded, and the capture stops at the first
        // whitespace.
        Matcher m = Pattern.compile("Password: (\\S+)").matcher(mails.get(mails.size() - 1));
        assertTrue(m.find());
        ((EditText) login.findViewById(R.id.txtEmail)).setText("dana.driver@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("not-" + m.group(1));
        // The prefixed password is certain to differ from the mailed one, so this first attempt
        // draws the server's credentials error.
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Device.waitUntil(() -> "These credentials do not match our records.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) login.findViewById(R.id.txtPassword)).setText(m.group(1));
        login.findViewById(R.id.btnLogin).performClick();
        PermissionsActivity permissions = (PermissionsActivity) Device.next(10000);

        permissions.findViewById(R.id.btnAllowLocationPermission).performClick();
        // Each button makes its own request, told apart by the request code the activity passes.
        assertEquals(101, shadowOf(permissions).getLastRequestedPermission().requestCode);
        assertNull(Permissions.answer(permissions, true));
        assertTrue(((CheckBox) permissions.findViewById(R.id.imgLocationCheck)).isChecked());
        // After the location grant the pager moves from page 0 to page 1.
        assertEquals(1, ((ViewPager) permissions.findViewById(R.id.viewPager)).getCurrentItem());
        permissions.findViewById(R.id.btnAllowStoragePermission).performClick();
        assertEquals(100, shadowOf(permissions).getLastRequestedPermission().requestCode);
        PrivacyAndSecurityActivity privacy = (PrivacyAndSecurityActivity) Permissions.answer(permissions, true);
        // The email is already on the acknowledged list as soon as the notice opens, before its
        // Continue is clicked.
        assertTrue(AppPreferences.INSTANCE.getPrivacyAndSecurityEmails().contains("dana.driver@example.com"));
        privacy.findViewById(R.id.btnContinue).performClick();
        Activity main = Device.next(3000);
        assertTrue(main instanceof MainActivity);
        // The user row stored by the login belongs to the new account, not the seeded one.
        assertEquals("dana.driver@example.com", login.userRepository.getUser().getEmail());
    }
}
