// Stand-in for com.google.android.gms.location.GeofencingClient, written for PathMile from its
// callers; it is not Google Play services. The fences are watched against the GPS fixes of
// Android's LocationManager (see LocationHost).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class GeofencingClient {

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Watches the request's fences; each transition they ask for sends the PendingIntent, which
     * GeofencingEvent.fromIntent reads back. A fence replaces any fence with the same request id.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        return LocationHost.get(context).addGeofences(request, pendingIntent);
    }

    /** Stops watching every fence that was added with this PendingIntent. */
    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        return LocationHost.get(context).removeGeofences(pendingIntent);
    }
}
