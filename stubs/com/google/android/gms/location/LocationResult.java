// Stand-in for com.google.android.gms.location.LocationResult, written for PathMile from its
// callers; it is not Google Play services.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    /** The fixes of this batch, oldest first. */
    public List<Location> getLocations() {
        return locations;
    }

    /** The newest fix of this batch, or null when the batch is empty. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
