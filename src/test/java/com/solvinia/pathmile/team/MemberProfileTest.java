/*
 * Opens members' profiles from Manage Team as an admin and as a manager, and checks what each may
 * change or remove, on screen and on the shared server. Team.back returns to the list between
 * profiles and waits for rows, so the next open finds its row.
 */
package com.solvinia.pathmile.team;

import static com.solvinia.pathmile.team.Team.row;
import static com.solvinia.pathmile.team.Team.shown;
import static org.junit.Assert.assertFalse;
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

/** J33: a member's profile: change the role, remove the member; who may do what. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {
    @Rule public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Team.start();
    }

    @Test
    public void adminChangesARole() {
        Activity main = Team.manageTeam(server, Team.ADMIN);
        Team.open(main, "Olivia Owner");
        // An admin gets no permissions on the owner's profile.
        assertTrue(shown(main, R.id.noPermissions));
        Team.back(main);
        Team.open(main, "Adam Admin");
        // On their own profile, an admin sees neither save nor remove.
        assertFalse(shown(main, R.id.btnDone) || shown(main, R.id.deleteEmployeeRow));
        Team.back(main);

        Team.open(main, "Eve Employee");
        View save = main.findViewById(R.id.btnDone);
        // Save starts off and turns on only once a different role is picked.
        assertFalse(save.isEnabled());
        Team.pickRole(main, 1);
        assertTrue(save.isEnabled());
        // Role 2 is manager, the label the server then shows for this member.
        Team.pickRole(main, 2);
        save.performClick();
        assertTrue(Device.waitUntil(() -> main.findViewById(R.id.imgBack).isEnabled(), 5000));
        assertFalse(save.isEnabled());
        assertTrue(Team.serverTeam(server).contains("Eve Employee: Manager"));
    }

    @Test
    public void managerRemovesAnEmployeeButNotAnAdmin() {
        Activity main = Team.manageTeam(server, Team.MANAGER);
        Team.open(main, "Adam Admin");
        // A manager gets no permissions on an admin's profile. The remove below is still tried,
        // the server refuses it and the generic error is shown.
        assertTrue(shown(main, R.id.noPermissions));
        Team.confirm(main, R.id.deleteEmployeeRow);
        assertTrue(Device.waitUntil(() -> Team.texts(main).contains("An unexpected error occurred!, Please try again."), 5000));
        Team.back(main);

        Team.open(main, "Erin Employee");
        Team.pickRole(main, 1);
        // A manager picking the admin role leaves save disabled.
        assertFalse(main.findViewById(R.id.btnDone).isEnabled());
        Team.confirm(main, R.id.deleteEmployeeRow);
        // Removing the employee returns to the list without that row.
        assertTrue(Device.waitUntil(() -> row(main, "Max Manager") != null && row(main, "Erin Employee") == null, 5000));
        // The refused removal left the admin on the server.
        assertTrue(Team.serverTeam(server).contains("Adam Admin: Admin"));
        assertFalse(Team.serverTeam(server).contains("Erin Employee: Employee"));
    }
}
