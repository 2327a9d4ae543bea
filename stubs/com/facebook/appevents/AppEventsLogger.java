// Stand-in for Facebook's com.facebook.appevents.AppEventsLogger, written for PathMile from its
// callers; it is not the Facebook SDK. The app-events service is not rebuilt: the call is only
// logged and nothing is sent anywhere.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp(" + application.getPackageName() + ")");
    }
}
