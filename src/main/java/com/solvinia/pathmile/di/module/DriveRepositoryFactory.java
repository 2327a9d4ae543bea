/*
 * Supplies an IDriveRepository backed by the network service: each get() takes a PathMileService
 * from the provider and passes it to RepositoryModule.provideDriveRepository, which builds a new
 * DriveRepository.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DriveRepositoryFactory implements Provider<IDriveRepository> {
  private final RepositoryModule module;

  private final Provider<PathMileService> serviceProvider;

  public DriveRepositoryFactory(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IDriveRepository get() {
    // Nothing is cached, so two calls give two DriveRepository objects, sharing a service only if
    // the service provider returns the same one.
    return proxyProvideDriveRepository(module, serviceProvider.get());
  }

  public static DriveRepositoryFactory create(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    return new DriveRepositoryFactory(module, serviceProvider);
  }

  public static IDriveRepository proxyProvideDriveRepository(RepositoryModule instance,
      PathMileService service) {
    // A null result throws here instead of reaching the caller.
    return Preconditions.checkNotNull(instance.provideDriveRepository(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
