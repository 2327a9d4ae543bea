/*
 * Supplies an IVehicleRepository: get() takes a PathMileService from the provider and passes it to
 * RepositoryModule.provideVehicleRepository, which builds a new VehicleRepository on that service.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IVehicleRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VehicleRepositoryFactory implements Provider<IVehicleRepository> {
  /**
   * RepositoryModule holds no fields, so one module instance can serve many factories.
   */
  private final RepositoryModule module;

  private final Provider<PathMileService> serviceProvider;

  public VehicleRepositoryFactory(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IVehicleRepository get() {
    // The service is requested again on every call; no repository is cached here.
    return proxyProvideVehicleRepository(module, serviceProvider.get());
  }

  public static VehicleRepositoryFactory create(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    return new VehicleRepositoryFactory(module, serviceProvider);
  }

  public static IVehicleRepository proxyProvideVehicleRepository(RepositoryModule instance,
      PathMileService service) {
    return Preconditions.checkNotNull(instance.provideVehicleRepository(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
