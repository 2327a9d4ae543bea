// Stand-in for com.google.android.gms.location.ActivityRecognitionClient, written for PathMile
// from its callers; it is not Google Play services. No motion sensors are read: the activity is
// derived from the speed of the GPS fixes of Android's LocationManager (see LocationHost).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class ActivityRecognitionClient {

    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends the PendingIntent with an ActivityRecognitionResult for each GPS fix;
     * ActivityRecognitionResult.extractResult reads it back.
     */
    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        return LocationHost.get(context).requestActivityUpdates(detectionIntervalMillis, callbackIntent);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        return LocationHost.get(context).removeActivityUpdates(callbackIntent);
    }
}
