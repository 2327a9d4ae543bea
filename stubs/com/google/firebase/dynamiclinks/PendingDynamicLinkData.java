// Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData, written for PathMile from
// its callers; it is not the Firebase SDK.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link the app was opened with, or null. */
    public Uri getLink() {
        return link;
    }
}
