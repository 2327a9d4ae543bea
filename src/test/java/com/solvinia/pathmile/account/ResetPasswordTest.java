/*
 * Exercises the forgot-password screen against a backend seeded with one account that has no
 * company. It covers the offline toast, the empty-email check, an unknown email the server
 * refuses, and a known email that makes the backend record a mail. The new password is read from
 * the last recorded mail. It is then used on the login screen the reset returns to, which must
 * lead on to the permissions screen.
 */
package com.solvinia.pathmile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.ResetPasswordActivity;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.walkthroughs.permissionsWalkThrough.PermissionsActivity;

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

/** J5: reset the password from the login screen, then log in with the password the server mailed. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"pat@example.com\",\"password\":\"personal-pass-1\",\"name\":\"Pat\",\"company\":null,\"role_id\":1}]");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void resetThenLogInWithMailedPassword() {
        Device.follow(Device.launchLauncher(), 3000).findViewById(R.id.btnWalkThroughLogin).performClick();
        Device.next(3000).findViewById(R.id.txtForgotPassword).performClick();
        ResetPasswordActivity reset = (ResetPasswordActivity) Device.next(3000);
        EditText email = reset.findViewById(R.id.emailEditText);

        // Offline the toast comes first and the field is not checked.
        Device.offline();
        reset.findViewById(R.id.btnResetPassword).performClick();
        // The connectivity check comes before validation, so the empty field gets no error while
        // offline.
        assertEquals("No Internet Connection! Check your connection and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(email.getError());
        Device.online();
        reset.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("Please enter email", String.valueOf(email.getError()));

        // An unknown email is refused by the server; the screen only stops its progress bar.
        email.setText("nobody@example.com");
        reset.findViewById(R.id.btnResetPassword).performClick();
        // The bar shows as soon as the request starts, and the wait then gives the server up to 10
        // seconds to refuse it.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.resetPasswordProgressBar).getVisibility());
        assertTrue(Device.waitUntil(() -> reset.findViewById(R.id.resetPasswordProgressBar).getVisibility() == View.GONE, 10000));
        // These are read only after the bar has hidden, so the refusal has been fully handled
        // before the test checks that nothing was started or mailed.
        assertNull(shadowOf(Device.app()).peekNextStartedActivity());
        assertTrue(server.mails().isEmpty());

        email.setText("pat@example.com");
        reset.findViewById(R.id.btnResetPassword).performClick();
        // A successful reset returns to Login, and the toast names the address the mail went to.
        LoginActivity login = (LoginActivity) Device.next(10000);
        assertEquals("We have emailed your new password to pat@example.com.", ShadowToast.getTextOfLatestToast());
        List<String> mails = server.mails();
        // The last recorded mail is the reset mail, and \S+ takes the password up to the first
        // whitespace.
        Matcher m = Pattern.compile("New password: (\\S+)").matcher(mails.get(mails.size() - 1));
        assertTrue(m.find());
        ((EditText) login.findViewById(R.id.txtEmail)).setText("pat@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText(m.group(1));
        login.findViewById(R.id.btnLogin).performClick();
        // Logging in with the mailed password succeeds and reaches the permissions screen.
        assertTrue(Device.next(10000) instanceof PermissionsActivity);
    }
}
