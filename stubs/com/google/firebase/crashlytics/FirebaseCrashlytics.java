// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics, written for PathMile from its
// callers; it is not the Firebase SDK. No crash report is sent anywhere: what the app hands over
// is written to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The flag is only logged here and changes nothing, while the SDK stores it and lets it
        // override the manifest setting on later launches.
        Log.i(TAG, "setCrashlyticsCollectionEnabled(" + enabled + ")");
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "setUserId(" + identifier + ")");
    }

    public void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }
}
