/*
 * Static setters that each write one public dependency field of the App they are given. A null
 * argument is stored as it is, so the matching App getter throws again. Each call replaces that
 * field on that one instance only and leaves App's static slots untouched.
 */
package com.solvinia.pathmile;

import android.content.SharedPreferences;

import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class AppFieldSetters {
    public static void setDriveRepository(App instance, DriveRequestDao driveRepository) {
        instance.driveRepository = driveRepository;
    }

    public static void setGeoFenceRepository(App instance, LocationFenceManager geoFenceRepository) {
        instance.geoFenceRepository = geoFenceRepository;
    }

    public static void setLocationRepository(App instance, LocationDao locationRepository) {
        instance.locationRepository = locationRepository;
    }

    public static void setPathMileRepository(App instance, DrivingStatusDao pathMileRepository) {
        instance.pathMileRepository = pathMileRepository;
    }

    public static void setPathMileService(App instance, PathMileService pathMileService) {
        instance.pathMileService = pathMileService;
    }

    public static void setSharedPreferences(App instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void setUserSettingsRepository(App instance, UserSettingsDao userSettingsRepository) {
        instance.userSettingsRepository = userSettingsRepository;
    }

    /**
     * Writes the field read directly as App.database, which has no throwing getter, so a null here
     * is seen as null by readers.
     */
    public static void setDatabase(App instance, VehicleDao database) {
        instance.database = database;
    }
}
