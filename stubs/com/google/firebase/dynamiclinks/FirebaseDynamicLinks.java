// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks, written for PathMile from
// its callers; it is not the Firebase SDK. No link service is asked: the link is the intent's own
// data Uri.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds with the intent's data Uri as the link; an intent without data gives a link of
     * null.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // The Task result is never null here, while the SDK gives null when the intent holds no
        // dynamic link; any data Uri counts as a link.
        return Tasks.forResult(new PendingDynamicLinkData(intent.getData()));
    }
}
