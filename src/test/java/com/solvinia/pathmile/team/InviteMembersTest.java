/*
 * Tests the invite-members screen against a backend from Team.start() that both tests share. The
 * add helper taps the add control and types into the row at index 0, so the address added last is
 * always the top row. The owner test checks when blank rows are dropped and that sending clears
 * the list. The manager test deletes a valid row while the invites are being sent, then checks
 * that the server's errors are listed and marked on the two rows that remain.
 */
package com.solvinia.pathmile.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J35: invite members by email: rows added, blanks dropped, the server's per-row errors shown. */
@RunWith(RobolectricTestRunner.class)
public class InviteMembersTest {
    @Rule public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Team.start();
    }

    /** Taps "add" and types into the row it puts on top. */
    private static void add(Activity main, String email) {
        Team.click(main, R.id.constraintLayout4);
        LinearLayout rows = main.findViewById(R.id.invitesLayout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.editTxtEmail)).setText(email);
    }

    @Test
    public void ownerInvitesFromSettings() {
        Activity main = Team.settings(server, Team.OWNER);
        Team.click(main, R.id.inviteNewMembers);
        LinearLayout rows = main.findViewById(R.id.invitesLayout);
        // The first add leaves an empty row. Adding the next address removes it, which leaves a
        // single row.
        add(main, "");
        add(main, "pia@new.example");
        assertEquals(1, rows.getChildCount());
        // A row holding only a space is kept when another row is added: two rows.
        add(main, " ");
        assertEquals(2, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.editTxtEmail)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action on the space-only top row drops it, which leaves the one address.
        assertEquals(1, rows.getChildCount());
        // A space-only row is left in place when sending, and it does not stop the send. All rows
        // are gone afterwards.
        add(main, " ");
        Team.click(main, R.id.btnDone);
        assertTrue(Device.waitUntil(() -> Team.texts(main).contains("The invitation has been sent."), 5000));
        assertEquals(0, rows.getChildCount());
        // The invitee is listed on the server with the employee role, although no role was chosen
        // on screen.
        assertTrue(Team.serverTeam(server).contains("pia@new.example: Invited as Employee"));
    }

    @Test
    public void managerSeesTheServersErrorsOnTheirRows() {
        Activity main = Team.manageTeam(server, Team.MANAGER);
        Team.click(main, R.id.inviteNewMembers);
        add(main, "not-an-email");
        add(main, "quinn@new.example");
        add(main, "erin@harbour.example");
        TextView send = main.findViewById(R.id.btnDone);
        send.performClick();
        // The valid middle row is deleted while the invites are on their way.
        LinearLayout rows = main.findViewById(R.id.invitesLayout);
        // New rows go on top, so the order is the existing address, the new one, then the invalid
        // text. Index 1 is therefore the valid new address.
        View valid = rows.getChildAt(1);
        valid.findViewById(R.id.deleteIcon).performClick();
        assertTrue(Device.waitUntil(() -> Team.shown(main, R.id.txtErrorMessage), 5000));
        // One line per rejected address, each ending in a newline: the existing member first, then
        // the invalid text.
        assertEquals("erin@harbour.example is already in your team.\nnot-an-email is not a valid email address.\n",
                ((TextView) main.findViewById(R.id.txtErrorMessage)).getText().toString());
        // The removed row gets no error mark, although it was still in the list when sending
        // started.
        assertFalse(valid.findViewById(R.id.imgError).getVisibility() == View.VISIBLE);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Both remaining rows were rejected, so both show the error icon.
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.imgError).getVisibility());
        }
        assertTrue(send.isEnabled());
        // No invite for the deleted row reaches the team.
        assertTrue(Team.serverTeam(server).stream().noneMatch(m -> m.startsWith("quinn")));
    }
}
