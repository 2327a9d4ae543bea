/*
 * Robolectric test that walks the profile's change-password form through each validation message,
 * then makes a real change on a backend started once for the class. Each fill types all three
 * fields, taps Done and waits, so the assertions read what that submission produced. The steps
 * share one form and run in order, ending with the valid change.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.changepassword.ChangePasswordFragment;
import com.solvinia.pathmile.changepassword.ProfileFragment;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J26: change the password from the profile, with each message of the form. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    private static String error(View form, int id) {
        // A field with no error set gives null here, so callers compare against null rather than
        // the string "null".
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void fill(View form, String current, String password, String confirm) {
        ((EditText) form.findViewById(R.id.editCurrentPassword)).setText(current);
        ((EditText) form.findViewById(R.id.editNewPassword)).setText(password);
        ((EditText) form.findViewById(R.id.editConfirmPassword)).setText(confirm);
        form.findViewById(R.id.btnDone).performClick();
        // Waits 300 ms so validation and any server reply have run before the next assertion reads
        // the form.
        Device.settle(300);
    }

    @Test
    public void changeThePassword() {
        FragmentActivity main = Screen.settings(server, "employee@example.com", "employee-pass-1");
        Screen.tap(main, "Profile Settings");
        Screen.current(main, ProfileFragment.class).getView().findViewById(R.id.resetPasswordLayout).performClick();
        View form = Screen.current(main, ChangePasswordFragment.class).getView();

        fill(form, "", "", "");
        assertEquals("Please enter old password", error(form, R.id.editCurrentPassword));
        assertEquals("Please enter new password", error(form, R.id.editNewPassword));
        assertEquals("Please enter confirm password", error(form, R.id.editConfirmPassword));
        fill(form, "employee-pass-1", "new-pass-22", "new-pass-23");
        assertEquals("Password doesn't match", error(form, R.id.editConfirmPassword));
        fill(form, "employee-pass-1", "short", "short");
        assertEquals("The password must be at least 8 characters.", error(form, R.id.editNewPassword));
        // Every local check passes with these values, so only the server's answer can reject the
        // wrong current password.
        fill(form, "not-my-password", "new-pass-22", "new-pass-22");
        Screen.toast("The old password is incorrect.");

        fill(form, "employee-pass-1", "new-pass-22", "new-pass-22");
        // After a successful change the app must be back on ProfileFragment, with the success
        // message on screen.
        Screen.current(main, ProfileFragment.class);
        assertTrue(Screen.shows(main, "Changes saved successfully!"));
        // A rejected login throws IllegalStateException, as the other tests rely on, so this fails
        // the test unless the server stored the new password.
        Backend.login(server, "employee@example.com", "new-pass-22");
    }
}
