/*
 * Supplies a dao2.VehicleDao by fetching a dao.VehicleDao from the provider and passing it to
 * DatabaseModule.provideVehicleLocal, which wraps it in a new VehicleRepositoryImpl.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.VehicleDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VehicleLocalFactory implements Provider<VehicleDao> {
  private final DatabaseModule module;

  /**
   * The full package name keeps this raw DAO apart from the imported dao2.VehicleDao.
   */
  private final Provider<com.solvinia.pathmile.dao.VehicleDao> provider;

  public VehicleLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.VehicleDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public VehicleDao get() {
    // Each call asks the provider again and builds a new wrapper; nothing is stored between calls.
    return proxyProvideVehicleLocal(module, provider.get());
  }

  public static VehicleLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.VehicleDao> provider) {
    return new VehicleLocalFactory(module, provider);
  }

  public static VehicleDao proxyProvideVehicleLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.VehicleDao vehicleDao) {
    // A null from provideVehicleLocal throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideVehicleLocal(vehicleDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
