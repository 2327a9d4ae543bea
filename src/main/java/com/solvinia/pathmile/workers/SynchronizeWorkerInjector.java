/*
 * Static setters that assign each of SynchronizeWorker's four public injected fields: the service,
 * the user DAO, the settings DAO and the change-flag DAO. They write the same fields the app
 * component fills in the worker's constructor, so calls made after construction replace those
 * values.
 */
package com.solvinia.pathmile.workers;

import com.solvinia.pathmile.dao2.MarkNewChangesDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class SynchronizeWorkerInjector {
  public static void setService(SynchronizeWorker worker, PathMileService service) {
    worker.service = service;
  }

  public static void setUserRepository(SynchronizeWorker worker, UserDao userRepository) {
    worker.userRepository = userRepository;
  }

  public static void setUserSettingsRepository(SynchronizeWorker worker,
      UserSettingsDao userSettingsRepository) {
    worker.userSettingsRepository = userSettingsRepository;
  }

  public static void setMarkNewChangesRepository(SynchronizeWorker worker,
      MarkNewChangesDao markNewChangesRepository) {
    worker.markNewChangesRepository = markNewChangesRepository;
  }
}
