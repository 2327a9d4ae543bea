// Stand-in for com.google.android.gms.location.GeofencingEvent, written for PathMile from its
// callers; it is not Google Play services. It reads the extras LocationHost puts on a geofence
// transition's intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.stand-in.GEOFENCE_ERROR_CODE";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand-in.GEOFENCE_TRANSITION";
    static final String EXTRA_GEOFENCES = "com.google.android.gms.location.stand-in.GEOFENCES";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.stand-in.GEOFENCE_LOCATION";

    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int geofenceTransition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    /** Reads a geofence event from the intent its PendingIntent was sent with; null for null. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Geofence> geofences = null;
        ArrayList<Bundle> bundles = intent.getParcelableArrayListExtra(EXTRA_GEOFENCES);
        if (bundles != null) {
            geofences = new ArrayList<>();
            for (Bundle bundle : bundles) {
                geofences.add(Geofence.Builder.Circle.fromBundle(bundle));
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1),
                geofences, (Location) intent.getParcelableExtra(EXTRA_LOCATION));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** GEOFENCE_TRANSITION_ENTER or GEOFENCE_TRANSITION_EXIT, or -1 when the intent holds none. */
    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
