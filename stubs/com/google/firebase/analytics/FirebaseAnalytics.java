// Stand-in for com.google.firebase.analytics.FirebaseAnalytics, written for PathMile from its
// callers; it is not the Firebase SDK. No event is sent anywhere: each one is written to the
// Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Event names are not checked here, while the SDK drops events whose names break its
        // rules, such as names over 40 characters.
        Log.i(TAG, "logEvent(" + name + ", " + params + ")");
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId(" + id + ")");
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty(" + name + ", " + value + ")");
    }
}
