// Stand-in for com.google.android.gms.location.LocationServices, written for PathMile from its
// callers; it is not Google Play services. Its clients hand on to Android's own LocationManager
// (see LocationHost), since no Play services host program runs here.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
