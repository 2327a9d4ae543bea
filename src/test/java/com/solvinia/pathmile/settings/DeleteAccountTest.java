/*
 * Covers deleting a personal account from the profile screen, and checks that company members do
 * not get that option. The password dialog is tried with blank, too-short and wrong input before
 * the real deletion. After that the app must land on the walkthrough, the stored token must be
 * cleared, and logging in must fail on the server.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.changepassword.ProfileFragment;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solvinia.pathmile.support.FreshProcess;

import server.BackendServer;

/** J27: delete a personal account from the profile; company members have no such row. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    @Test
    public void deleteThePersonalAccount() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Profile Settings");
        Screen.current(main, ProfileFragment.class).getView().findViewById(R.id.txtDeactivateAccount).performClick();
        Dialog dialog = Screen.dialog();
        // Screen.confirm returns the field error it leaves. Two spaces count as empty, and seven
        // characters, one short of eight, trip the length rule.
        assertEquals("Please enter your password", Screen.confirm(dialog, "  "));
        assertEquals("Password must be at least 8 characters", Screen.confirm(dialog, "seven77"));
        // This password passes both local checks, so it reaches the server, and the app answers
        // the refusal with its generic error toast.
        Screen.confirm(dialog, "wrong-password");
        assertTrue(Device.waitUntil(() -> "An error occurred. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The dialog is reopened for the real attempt, and this time the password is submitted
        // with the keyboard's Done action instead of a button.
        Screen.current(main, ProfileFragment.class).getView().findViewById(R.id.txtDeactivateAccount).performClick();
        ((EditText) Screen.dialog().findViewById(R.id.enterPasswordEditText)).setText("personal-pass-1");
        ((EditText) Screen.dialog().findViewById(R.id.enterPasswordEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(WalkThroughActivity.class, Device.next(5000).getClass());
        assertEquals("Your account has been deleted.", ShadowToast.getTextOfLatestToast());
        // An empty stored token shows the session was cleared on the device.
        assertEquals("", AppPreferences.INSTANCE.getToken());
        // A successful login reaches the failing assertion. A removed account makes Backend.login
        // throw with 422 in its message.
        try {
            Backend.login(server, "pat@example.com", "personal-pass-1");
            assertTrue("account still there", false);
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("422"));
        }
    }

    @Test
    public void companyMembersCannotDeleteTheirAccountHere() {
        FragmentActivity main = Screen.settings(server, "employee@example.com", "employee-pass-1");
        Screen.tap(main, "Profile Settings");
        // For an employee the delete row may exist in the profile layout, but it must not be
        // shown.
        assertFalse(Screen.current(main, ProfileFragment.class).getView().findViewById(R.id.txtDeactivateAccount).isShown());
    }
}
