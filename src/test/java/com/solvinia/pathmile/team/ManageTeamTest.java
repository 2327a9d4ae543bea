/*
 * Checks the Manage Team list and its edit mode for the owner and for a manager, plus the offline
 * state with its retry. The server from Team.start is shared across the class, so the owner's
 * deletions stay on it for later tests. The manager tests check only members and the invite that
 * the owner test leaves. Rows are found by their shown text, and in edit mode a row's delete icon
 * shows whether the signed-in role may remove it.
 */
package com.solvinia.pathmile.team;

import static com.solvinia.pathmile.team.Team.row;
import static com.solvinia.pathmile.team.Team.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J32: Manage Team lists members and invites; edit mode removes members and deletes invites by the role rules. */
@RunWith(RobolectricTestRunner.class)
public class ManageTeamTest {
    @Rule public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Team.start();
    }

    private static boolean deletable(Activity activity, String name) {
        return row(activity, name).findViewById(R.id.deleteIcon).getVisibility() == View.VISIBLE;
    }

    private static void delete(Activity activity, String name) {
        // The first click shows the row's delete button; the row is looked up again by name for
        // the second click.
        row(activity, name).findViewById(R.id.deleteIcon).performClick();
        row(activity, name).findViewById(R.id.btnDelete).performClick();
    }

    @Test
    public void ownerRemovesAMemberAndDeletesAnInvite() {
        Activity main = Team.manageTeam(server, Team.OWNER);
        List<String> shown = texts(main.findViewById(R.id.rcvMembers));
        // The "Delete" labels are dropped so the list compares only names and invite labels.
        shown.removeIf("Delete"::equals);
        // Members show only their names, while each invite shows its email followed by its label.
        assertEquals(List.of("Adam Admin", "Olivia Owner", "Max Manager", "Erin Employee", "Eve Employee",
                "nina@new.example", "Invited as Employee", "omar@new.example", "Invited as Employee"), shown);
        TextView edit = main.findViewById(R.id.btnDone);
        // btnDone toggles edit mode, and its text reads "Done" while editing.
        edit.performClick();
        Device.settle(200);
        assertEquals("Done", edit.getText().toString());
        // a tap on a row while editing opens no profile
        Team.tap(main, row(main, "Adam Admin"));
        // The list is still there, so the tap opened no profile.
        assertNotNull(main.findViewById(R.id.rcvMembers));
        // The owner's own row cannot be deleted; the admin, the manager and an invite can.
        assertFalse(deletable(main, "Olivia Owner"));
        assertTrue(deletable(main, "Adam Admin") && deletable(main, "Max Manager") && deletable(main, "nina@new.example"));

        delete(main, "Adam Admin");
        assertTrue(Device.waitUntil(() -> row(main, "Adam Admin") == null, 5000));
        delete(main, "nina@new.example");
        assertTrue(Device.waitUntil(() -> row(main, "nina@new.example") == null, 5000));
        // The server's list, as "name: label", no longer has the removed admin or the deleted
        // invite.
        assertEquals(List.of("Olivia Owner: Owner", "Max Manager: Manager", "Erin Employee: Employee",
                "Eve Employee: Employee", "omar@new.example: Invited as Employee"), Team.serverTeam(server));
    }

    @Test
    public void offlineTheListWaitsForARetry() {
        Activity main = Team.settings(server, Team.MANAGER);
        // Going offline before opening Manage Team makes the first load fail.
        Device.offline();
        Team.click(main, R.id.manageTeam);
        View retry = main.findViewById(R.id.btnRetry);
        assertTrue(Team.shown(main, R.id.noInternetLayout) && Team.rows(main).isEmpty());
        assertFalse(Team.shown(main, R.id.btnDone));
        retry.performClick();
        // Retry is disabled while it runs.
        assertFalse(retry.isEnabled());
        // Advancing the looper clock by 3 seconds lets the failed retry finish, after which it is
        // enabled again and the offline layout is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(retry.isEnabled() && Team.shown(main, R.id.noInternetLayout));

        Device.online();
        retry.performClick();
        // Back online, the retry loads the list, and the edit button appears.
        assertTrue(Device.waitUntil(() -> row(main, "Max Manager") != null, 5000));
        assertFalse(Team.shown(main, R.id.noInternetLayout));
        assertTrue(Team.shown(main, R.id.btnDone));
    }

    @Test
    public void managerRemovesOnlyRolesBelowTheirs() {
        Activity main = Team.manageTeam(server, Team.MANAGER);
        main.findViewById(R.id.btnDone).performClick();
        Device.settle(200);
        // A manager cannot remove the owner or their own row but can remove an employee and an
        // invite.
        assertFalse(deletable(main, "Olivia Owner") || deletable(main, "Max Manager"));
        assertTrue(deletable(main, "Erin Employee") && deletable(main, "omar@new.example"));
    }
}
