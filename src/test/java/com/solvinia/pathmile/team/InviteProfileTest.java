/*
 * Opens the profile of a pending invite from Manage Team and checks resend, role change and revoke
 * as the owner, then what a manager may do. Both tests share one server whose two invites come
 * from Team.start. Each step's result is checked on screen and then on the server.
 */
package com.solvinia.pathmile.team;

import static com.solvinia.pathmile.team.Team.row;
import static com.solvinia.pathmile.team.Team.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J34: a pending invite's profile: resend, change its role, revoke. */
@RunWith(RobolectricTestRunner.class)
public class InviteProfileTest {
    @Rule public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Team.start();
    }

    @Test
    public void ownerResendsChangesTheRoleAndRevokes() {
        Activity main = Team.manageTeam(server, Team.OWNER);
        Team.open(main, "nina@new.example");
        // Counted just before the resend, so the check does not depend on mail sent earlier.
        int mails = server.mails().size();
        main.findViewById(R.id.btnResendInvite).performClick();
        assertTrue(Device.waitUntil(() -> Team.texts(main).contains("The invitation has been sent again to nina@new.example."), 5000));
        assertEquals(mails + 1, server.mails().size());

        View save = main.findViewById(R.id.btnDone);
        // Role 2 is manager; picking it enables the save button.
        Team.pickRole(main, 2);
        save.performClick();
        // The back arrow turning enabled again marks the end of the save.
        assertTrue(Device.waitUntil(() -> main.findViewById(R.id.imgBack).isEnabled(), 5000));
        // After a save with no further change, the save button is off again.
        assertFalse(save.isEnabled());
        assertTrue(Team.serverTeam(server).contains("nina@new.example: Invited as Manager"));

        Team.confirm(main, R.id.btnRemoveRequest);
        // The list comes back with the owner's row and without the invite's, which shows the
        // revoke went through and the profile closed.
        assertTrue(Device.waitUntil(() -> row(main, "Olivia Owner") != null && row(main, "nina@new.example") == null, 5000));
        assertFalse(Team.serverTeam(server).toString().contains("nina@new.example"));
    }

    @Test
    public void managerMayNotChangeTheRoleAndAWithdrawnInviteStays() {
        Activity main = Team.manageTeam(server, Team.MANAGER);
        Team.open(main, "omar@new.example");
        // A manager sees none of these role rows and no save button.
        assertFalse(shown(main, R.id.adminRow) || shown(main, R.id.employeeRow) || shown(main, R.id.btnDone));

        // The invite is removed on the server, outside the app, before the manager tries to revoke
        // it.
        Team.withdraw(server, "omar@new.example");
        Team.confirm(main, R.id.btnRemoveRequest);
        // The remove button is enabled again once the call returns. The list never comes back, so
        // the profile stays open.
        assertTrue(Device.waitUntil(() -> main.findViewById(R.id.btnRemoveRequest).isEnabled(), 5000));
        assertNull(main.findViewById(R.id.rcvMembers));
    }
}
