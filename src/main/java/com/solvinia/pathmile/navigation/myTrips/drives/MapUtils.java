/*
 * Map helpers for drives: converting route points to Android Locations, naming each drive's start
 * and end after the nearest user region, and fitting an osmdroid map around a set of waypoints
 * with a margin.
 */
package com.solvinia.pathmile.navigation.myTrips.drives;

import android.location.Location;

import com.solvinia.pathmile.geocode.LocationHelper;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.Point;
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse;

import java.util.List;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public final class MapUtils {
    public static final MapUtils INSTANCE = new MapUtils();

    private MapUtils() {
    }

    public static Location toLocation(Point point) {
        Location location = new Location("");
        location.setLatitude(point.getLat());
        location.setLongitude(point.getLng());
        return location;
    }

    /**
     * Changes the given drives in place and returns the same list. The first point sets the start
     * name and the last point sets the end name; when no nearest region is found, the existing
     * name is left as it is.
     */
    public static List<Drive> assignRegionNames(List<Drive> drives, List<UserRegionsResponse> userRegions) {
        for (Drive drive : drives) {
            // A drive with null or empty points is skipped. A single point sets
            // both the start and the end from that point.
            if (drive.getPoints() != null && !drive.getPoints().isEmpty()) {
                UserRegionsResponse nearestRegion = LocationHelper.INSTANCE.findNearestRegion(INSTANCE.toLocation((Point) drive.getPoints().get(0)), userRegions);
                if (nearestRegion != null) {
                    drive.setStartLocation(nearestRegion.getName());
                }
                UserRegionsResponse nearestRegion2 = LocationHelper.INSTANCE.findNearestRegion(toLocation((Point) drive.getPoints().get(drive.getPoints().size() - 1)), userRegions);
                if (nearestRegion2 != null) {
                    drive.setEndLocation(nearestRegion2.getName());
                }
            }

        }
        return drives;
    }

    public static void zoomToWayPoints(MapView mapView, List<GeoPoint> wayPoints) {

        BoundingBox bounds;
        // Integer extremes lie far outside any latitude or longitude, so the first waypoint always
        // replaces all four bounds.
        double minLat = Integer.MAX_VALUE;
        double maxLat = Integer.MIN_VALUE;
        double minLon = Integer.MAX_VALUE;
        double maxLon = Integer.MIN_VALUE;

        // if wayPoints is empty, do nothing
        if (wayPoints.size() == 0) {
            return;
        }

        for (GeoPoint waypoint : wayPoints) {
            if (waypoint.getLatitude() < minLat) minLat = waypoint.getLatitude();
            if (waypoint.getLatitude() > maxLat) maxLat = waypoint.getLatitude();
            if (waypoint.getLongitude() < minLon) minLon = waypoint.getLongitude();
            if (waypoint.getLongitude() > maxLon) maxLon = waypoint.getLongitude();
        }
        // osmdroid's BoundingBox takes north, east, south and west, in that order.
        bounds = new BoundingBox(maxLat, maxLon, minLat, minLon);

        // add 30% margin
        bounds = bounds.increaseByScale(1.3f);

        // Zooms right away and also registers a listener that repeats the same zoom on the map's
        // first layout, so the box is fitted once the view has its size.
        mapView.zoomToBoundingBox(bounds, false);

        final MapView mapView1 = mapView;
        final BoundingBox bounds1 = bounds;
        mapView.addOnFirstLayoutListener(new MapZoomListener(mapView1,bounds1));
    }

}
