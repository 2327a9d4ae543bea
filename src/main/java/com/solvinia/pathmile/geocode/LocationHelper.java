/*
 * Builds android.location.Location and LastLocation values, and picks a user region either by
 * distance or by trimmed name. Both searches walk the list in order, return the first match, and
 * return null when nothing matches.
 */
package com.solvinia.pathmile.geocode;

import android.location.Location;

import com.solvinia.pathmile.network.response.drive.Point;
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse;
import com.solvinia.pathmile.room.models.LastLocation;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers for locations and user regions.
 */
public final class LocationHelper {
    public static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    /**
     * Copies the coordinates, accuracy and fix time from the Location; type is stored as given.
     */
    public static LastLocation toLastLocation(Location location, int type) {
        Intrinsics.checkNotNullParameter(location, "location");
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        float accuracy = location.getAccuracy();
        return new LastLocation(latitude, longitude, accuracy, location.getTime(), type);
    }

    public static Location createLocation(double latitude, double longitude) {
        // The provider name is left empty; only the coordinates are used, for example in
        // distanceTo.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Returns the first region whose first point lies within 100 m of the location, or null.
     */
    public static UserRegionsResponse findNearestRegion(Location location, List<UserRegionsResponse> regions) {
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(regions, "regions");
        // Only the first point of each region is compared. A region whose location list is null
        // fails the check below, and an empty one fails at get(0), so either ends the search with
        // an exception.
        for (UserRegionsResponse response : regions) {
            Location location2 = new Location("");
            List<Point> location3 = response.getLocation();
            Intrinsics.checkNotNull(location3);
            location2.setLatitude(location3.get(0).getLat());
            List<Point> location4 = response.getLocation();
            Intrinsics.checkNotNull(location4);
            location2.setLongitude(location4.get(0).getLng());
            // distanceTo is in metres: a region whose first point is 80 m away matches, and one
            // 120 m away does not.
            if (location.distanceTo(location2) <= ((float) 100)) {
                return response;
            }
        }
        return null;
    }

    /**
     * Only regionName is trimmed before the exact, case-sensitive compare, and stored names are
     * not: " Home " matches "Home" but not "home" or "Home ".
     */
    public static UserRegionsResponse findRegionByName(String regionName, List<UserRegionsResponse> regions) {
        Object obj;
        Intrinsics.checkNotNullParameter(regionName, "regionName");
        Intrinsics.checkNotNullParameter(regions, "regions");
        Iterator<UserRegionsResponse> it = regions.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            UserRegionsResponse response = (UserRegionsResponse) obj;
            if (Intrinsics.areEqual(response.getName(), StringsKt.trim(regionName).toString())) {
                break;
            }
        }
        return (UserRegionsResponse) obj;
    }
}
