// Stand-in for com.google.android.gms.location.LocationCallback, written for PathMile from its
// callers; it is not Google Play services.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }
}
