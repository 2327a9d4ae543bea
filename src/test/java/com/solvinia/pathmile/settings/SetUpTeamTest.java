/*
 * A personal account sets up a team from settings. A blank company name is rejected with an error
 * on the field. A real name then leads to the main activity's dashboard, and the server's init
 * reports a company with that name for the same sign-in.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.support.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J31: a personal account sets up a team and comes back as its admin. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTeamTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    @Test
    public void setUpATeam() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        main.findViewById(R.id.setupTeam).performClick();
        Activity setup = Device.next(5000);
        EditText name = setup.findViewById(R.id.companyNameEditText);
        // A name of spaces only counts as empty; the error text is checked exactly.
        name.setText("   ");
        setup.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter a Company name", name.getError().toString());
        name.setText("Pat's Crew");
        setup.findViewById(R.id.btnConfirm).performClick();
        Activity team = Device.next(5000);
        // The next activity must be the main activity, showing the dashboard title.
        assertEquals(MainActivity.class, team.getClass());
        assertNotNull(team.findViewById(R.id.title_dashboard));
        assertEquals("Pat's Crew", Screen.init(server, "pat@example.com", "personal-pass-1")
                .getAsJsonObject("company").get("name").getAsString());
    }
}
