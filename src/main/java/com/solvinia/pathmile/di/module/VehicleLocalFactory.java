package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.local.repository.VehicleLocalRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider that builds a VehicleLocalRepository through DatabaseModule.provideVehicleLocal, using
 * the VehicleDao from its provider.
 */
public final class VehicleLocalFactory implements Provider<VehicleLocalRepository> {
  private final DatabaseModule module;

  private final Provider<com.solvinia.pathmile.local.dao.VehicleDao> provider;

  public VehicleLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.local.dao.VehicleDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public VehicleLocalRepository get() {
    // A new repository is built each time; sharing depends on how the DAO provider and any wrapper
    // are scoped.
    return proxyProvideVehicleLocal(module, provider.get());
  }

  public static VehicleLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.local.dao.VehicleDao> provider) {
    return new VehicleLocalFactory(module, provider);
  }

  public static VehicleLocalRepository proxyProvideVehicleLocal(DatabaseModule instance,
      com.solvinia.pathmile.local.dao.VehicleDao vehicleDao) {
    // A null return from the module raises an exception with this message.
    return Preconditions.checkNotNull(instance.provideVehicleLocal(vehicleDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
