/*
 * Static setters that each write one DAO into the matching public field of a CreateDriveReceiver
 * and leave the other fields untouched.
 */
package com.solvinia.pathmile.receivers;

import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;

public final class CreateDriveReceiverInjector {
  public static void injectDriveTracker(CreateDriveReceiver instance, DriveRequestDao driveTracker) {
    instance.driveTracker = driveTracker;
  }

  public static void injectDriveStore(CreateDriveReceiver instance, LocationDao driveStore) {
    instance.driveStore = driveStore;
  }

  public static void injectTripStore(CreateDriveReceiver instance, UserSettingsDao tripStore) {
    instance.tripStore = tripStore;
  }
}
