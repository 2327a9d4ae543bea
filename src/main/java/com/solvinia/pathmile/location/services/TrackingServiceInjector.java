/*
 * Static setters that write TrackingService's dependency fields from outside the class, one field
 * per method. The method names do not follow the fields: injectPreferences sets driveRepository,
 * and injectTripRecorder sets repository from a UserSettingsDao. Each call simply overwrites its
 * field, so a later call wins.
 */
package com.solvinia.pathmile.location.services;

import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;

public final class TrackingServiceInjector {
    public static void injectPreferences(TrackingService service, DriveRequestDao driveRequestDao) {
        service.driveRepository = driveRequestDao;
    }

    public static void injectGeofenceManager(TrackingService service, LocationFenceManager geoFenceManager) {
        service.geoFenceRepository = geoFenceManager;
    }

    public static void injectLocationStore(TrackingService service, LocationDao locationDao) {
        service.locationRepository = locationDao;
    }

    public static void injectTripRecorder(TrackingService service, UserSettingsDao tripRecorder) {
        service.repository = tripRecorder;
    }
}
