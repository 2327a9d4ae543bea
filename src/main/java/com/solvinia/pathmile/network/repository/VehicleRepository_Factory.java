/*
 * A provider that builds a new VehicleRepository on every get call, asking the PathMileService
 * provider for a service at that moment rather than when the factory is made. create wraps a
 * provider in this factory, and newInstance builds a repository straight from a service.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;

import javax.inject.Provider;

public final class VehicleRepository_Factory implements Provider<VehicleRepository> {
  private final Provider<PathMileService> serviceProvider;

  public VehicleRepository_Factory(Provider<PathMileService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public VehicleRepository get() {
    return newInstance(serviceProvider.get());
  }

  public static VehicleRepository_Factory create(Provider<PathMileService> serviceProvider) {
    return new VehicleRepository_Factory(serviceProvider);
  }

  public static VehicleRepository newInstance(PathMileService service) {
    return new VehicleRepository(service);
  }
}
