/*
 * Static setters that place a DAO and a network repository into a SyncDriveWorker's public
 * injected fields, the same fields the app component fills when the worker is constructed.
 */
package com.solvinia.pathmile.workers;

import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

public final class SyncDriveWorkerInjector {
  public static void setDriveRepository(SyncDriveWorker worker, DriveRequestDao driveRepository) {
    worker.driveRepository = driveRepository;
  }

  public static void setNetworkDriveRepository(SyncDriveWorker worker,
      IDriveRepository networkDriveRepository) {
    worker.networkDriveRepository = networkDriveRepository;
  }
}
