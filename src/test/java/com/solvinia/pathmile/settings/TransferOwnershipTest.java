/*
 * Takes the owner from the account screen to the transfer screen. The admin list there shows the
 * other admin but not the manager, and the transfer button is enabled only after a row is touched.
 * A wrong password shows an error. A correct password confirmed while the back button closes the
 * screen must leave ownership unchanged on the server. A second, complete attempt must make the
 * other admin the owner. Ownership is checked by comparing the user id with the company's user_id
 * in that admin's init response.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.account.view.AccountFragment;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.transferownership.view.TransferOwnershipFragment;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** J30: the owner hands the company to another admin, after confirming the password; leaving first cancels it. */
@RunWith(RobolectricTestRunner.class)
public class TransferOwnershipTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    @Test
    public void transferToTheOtherAdmin() {
        FragmentActivity main = Screen.settings(server, "owner@example.com", "owner-pass-1");
        Screen.tap(main, "Harbour");
        Screen.current(main, AccountFragment.class).getView().findViewById(R.id.transferOwnership).performClick();
        TransferOwnershipFragment fragment = Screen.current(main, TransferOwnershipFragment.class);
        View screen = fragment.getView();
        assertTrue(Screen.shows(main, "Adam Admin"));
        // The manager's name must not appear in the list at all.
        assertFalse(Screen.text(main, "Max Manager") != null);
        View transfer = screen.findViewById(R.id.btnTransfer);
        // Disabled until an admin row is touched just below.
        assertFalse(transfer.isEnabled());
        Screen.touch(screen.findViewById(R.id.rcvAdmins), 0);
        assertTrue(transfer.isEnabled());

        transfer.performClick();
        Screen.confirm(Screen.dialog(), "wrong-password");
        // The wrong password keeps the transfer screen and shows this error.
        assertTrue(Screen.shows(main, "The password is incorrect."));
        // Leaving while the password is checked cancels the transfer.
        transfer.performClick();
        Dialog dialog = Screen.dialog();
        ((EditText) dialog.findViewById(R.id.enterPasswordEditText)).setText("owner-pass-1");
        synchronized (server) { // the server answers no request until the screen has gone
            dialog.findViewById(R.id.btnConfirm).performClick();
            screen.findViewById(R.id.imgBack).performClick();
            // Idles the main looper in 50 ms steps while the server is held, so the back
            // navigation finishes before any answer arrives. A null view means that the fragment's
            // view has been torn down.
            assertTrue(Device.waitUntil(() -> {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return fragment.getView() == null;
            }, 5000));
        }
        // Runs after the lock is released, so the held password request can finish before
        // ownership is checked.
        Device.settle(1000);
        JsonObject before = Screen.init(server, "admin@example.com", "admin-pass-1");
        // The ids still differ, so the transfer cancelled by leaving never happened.
        assertNotEquals(before.getAsJsonObject("user").get("id"), before.getAsJsonObject("company").get("user_id"));
        Screen.current(main, AccountFragment.class).getView().findViewById(R.id.transferOwnership).performClick();
        screen = Screen.current(main, TransferOwnershipFragment.class).getView();
        assertTrue(Screen.shows(main, "Adam Admin"));
        Screen.touch(screen.findViewById(R.id.rcvAdmins), 0);
        transfer = screen.findViewById(R.id.btnTransfer);
        transfer.performClick();
        Screen.confirm(Screen.dialog(), "owner-pass-1");
        Screen.toast("Adam Admin is now the owner of Harbour.");
        Screen.current(main, AccountFragment.class);
        JsonObject init = Screen.init(server, "admin@example.com", "admin-pass-1");
        // The other admin's own id now equals the company's user_id.
        assertEquals(init.getAsJsonObject("user").get("id"), init.getAsJsonObject("company").get("user_id"));
    }
}
