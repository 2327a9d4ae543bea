/*
 * Checks the route a launch takes once the stored token is gone: the splash clears the user and
 * company tables and shows the walkthrough. The test first signs in so those tables hold data,
 * then blanks the token and relaunches. It then checks the first and last of the six pages, and
 * that the walkthrough's two buttons start Login and Sign up.
 */
package com.solvinia.pathmile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.activities.SplashActivity;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.auth.SignUpActivity;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J2: without a token the splash empties the stored tables and shows the walkthrough, which leads to log in and sign up. */
@RunWith(RobolectricTestRunner.class)
public class WalkThroughTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"pat@example.com\",\"password\":\"personal-pass-1\",\"name\":\"Pat\",\"company\":\"Solo\",\"role_id\":1,\"owner\":true}]");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void walkThroughPagesLeadToLogInAndSignUp() {
        // Signing in first fills the user and company tables, so the nulls read below show that
        // the splash emptied them.
        assertTrue(Device.startSignedIn(server, "pat@example.com", "personal-pass-1") instanceof MainActivity);
        // Only the token is blanked, and the stored rows are left for the splash to remove.
        AppPreferences.INSTANCE.setToken("");
        SplashActivity splash = (SplashActivity) Device.launchLauncher();
        WalkThroughActivity walk = (WalkThroughActivity) Device.next(3000);
        assertNull(splash.userRepository.getUser());
        assertNull(splash.companyRepository.get());

        TextView title = walk.findViewById(R.id.txtWalkThroughTitle);
        assertEquals(walk.getString(R.string.walkthrough_1_title), title.getText().toString());
        // There is one dot per page, six in all.
        assertEquals(6, ((LinearLayout) walk.findViewById(R.id.pageDots)).getChildCount());
        ((ViewPager) walk.findViewById(R.id.walkThroughViewPager)).setCurrentItem(5);
        // Pager items start at 0, so item 5 is the sixth and last page, and the title follows the
        // pager to it.
        assertEquals(walk.getString(R.string.walkthrough_6_title), title.getText().toString());
        assertEquals(walk.getString(R.string.walkthrough_6_description),
                ((TextView) walk.findViewById(R.id.txtWalkThroughDescription)).getText().toString());

        walk.findViewById(R.id.btnWalkThroughLogin).performClick();
        assertTrue(Device.next(1000) instanceof LoginActivity);
        // The same walkthrough instance is clicked again after Login opened, so it is still there
        // to lead to sign-up.
        walk.findViewById(R.id.btnWalkThroughSignUp).performClick();
        assertTrue(Device.next(1000) instanceof SignUpActivity);
    }
}
