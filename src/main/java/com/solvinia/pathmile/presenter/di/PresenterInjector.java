/*
 * Static setters that inject dependencies into a SettingsFragment by writing its fields directly,
 * with no null check, so a later call replaces an earlier value. The method names do not name the
 * field each one fills: setDriveListener fills locationRepository, setLocationListener fills
 * pathMileRepository, setGeofenceListener fills userRepository, setPresenterCallback fills
 * userSettingsRepository, and setGeofenceManager fills geoFenceRepository.
 */
package com.solvinia.pathmile.presenter.di;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;

public final class PresenterInjector {

  public static void setGeofenceManager(SettingsFragment settingsFragment, LocationFenceManager geofenceManager) {
    settingsFragment.geoFenceRepository = geofenceManager;
  }

  public static void setDriveListener(SettingsFragment settingsFragment, LocationDao locationRepository) {
    settingsFragment.locationRepository = locationRepository;
  }

  public static void setAnalytics(SettingsFragment settingsFragment, FirebaseAnalytics analytics) {
    settingsFragment.mFirebaseAnalytics = analytics;
  }

  public static void setLocationListener(SettingsFragment settingsFragment, DrivingStatusDao drivingStatusDao) {
    settingsFragment.pathMileRepository = drivingStatusDao;
  }

  public static void setGeofenceListener(SettingsFragment settingsFragment, UserDao userDao) {
    settingsFragment.userRepository = userDao;
  }

  public static void setPresenterCallback(SettingsFragment settingsFragment, UserSettingsDao userSettingsDao) {
    settingsFragment.userSettingsRepository = userSettingsDao;
  }
}
