/*
 * Plays the system's side of a runtime permission request under Robolectric. answer drains the
 * intents the app has started and replies to each permission-request intent through the activity's
 * result path. It repeats while those replies cause further starts.
 */
package com.solvinia.pathmile.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvinia.pathmile.support.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's permission dialog: the user's answer to the request the activity made, returned as
 * the system returns it. Later requests for permissions already granted are answered at once, with
 * no dialog, as the system does. Returns the activity the app opens meanwhile, if any.
 */
final class Permissions {
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private Permissions() {
    }

    static Activity answer(Activity activity, boolean grant) {
        Intent opened = null;
        // Only the first request in one call is granted. Later requests in the same call get
        // whatever the permissions already are.
        boolean asked = false;
        List<Intent> started = new ArrayList<>();
        do {
            Intent intent;
            while ((intent = shadowOf(Device.app()).getNextStartedActivity()) != null) {
                // Each intent taken is put at the front, so the list ends up in the reverse of the
                // order the intents were taken.
                started.add(0, intent);
            }
            for (Intent request : started) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
                    // Any other started intent is kept as the activity the app opened. If there
                    // are several, the last one in the list wins.
                    opened = request;
                    continue;
                }
                String[] names = request.getStringArrayExtra(NAMES);
                if (!asked && grant) {
                    shadowOf(Device.app()).grantPermissions(names);
                }
                asked = true;
                int[] results = new int[names.length];
                for (int i = 0; i < names.length; i++) {
                    // Results are read back from the app's current grants, so a denied request
                    // reports every name as not granted.
                    results[i] = Device.app().checkSelfPermission(names[i]);
                }
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
                // Settling lets the activity's result handling run before the loop looks for
                // intents it started in response.
                Device.settle(0);
            }
            started.clear();
        } while (shadowOf(Device.app()).peekNextStartedActivity() != null);
        return opened == null ? null : Device.launch(opened);
    }
}
