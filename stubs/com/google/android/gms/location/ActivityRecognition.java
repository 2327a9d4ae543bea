// Stand-in for com.google.android.gms.location.ActivityRecognition, written for PathMile from its
// callers; it is not Google Play services.
package com.google.android.gms.location;

import android.content.Context;

public class ActivityRecognition {

    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
