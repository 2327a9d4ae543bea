// Stand-in for com.google.android.gms.location.FusedLocationProviderClient, written for PathMile
// from its callers; it is not Google Play services. Fixes come from the GPS provider of Android's
// LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Delivers each GPS fix to the callback on the given looper; the request's interval and
     * priority are not used.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return LocationHost.get(context).requestLocationUpdates(callback, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return LocationHost.get(context).removeLocationUpdates(callback);
    }
}
