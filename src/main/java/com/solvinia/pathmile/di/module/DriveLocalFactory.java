/*
 * Supplies a DriveRequestDao: get() pulls a dao.DriveDao from the provider and runs
 * DatabaseModule.provideDriveLocal, which wraps it in a new DriveRepositoryImpl.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.DriveRequestDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DriveLocalFactory implements Provider<DriveRequestDao> {
  private final DatabaseModule module;

  /**
   * Supplies the raw DriveDao; this factory never holds a DAO itself, only the provider.
   */
  private final Provider<com.solvinia.pathmile.dao.DriveDao> provider;

  public DriveLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.DriveDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public DriveRequestDao get() {
    return proxyProvideDriveLocal(module, provider.get());
  }

  public static DriveLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.DriveDao> provider) {
    return new DriveLocalFactory(module, provider);
  }

  public static DriveRequestDao proxyProvideDriveLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.DriveDao driveDao) {
    // Turns a null return into a NullPointerException carrying the given message.
    return Preconditions.checkNotNull(instance.provideDriveLocal(driveDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
