/*
 * Supplies the network IUserRegionsRepository: get() takes a PathMileService from the provider and
 * calls RepositoryModule.provideUserRegionsRepository, which returns a new UserRegionsRepository
 * around it.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IUserRegionsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserRegionsRepositoryFactory implements Provider<IUserRegionsRepository> {
  private final RepositoryModule module;

  private final Provider<PathMileService> serviceProvider;

  public UserRegionsRepositoryFactory(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IUserRegionsRepository get() {
    return proxyProvideUserRegionsRepository(module, serviceProvider.get());
  }

  public static UserRegionsRepositoryFactory create(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    // Only wraps the constructor; nothing is read from either argument until get() runs.
    return new UserRegionsRepositoryFactory(module, serviceProvider);
  }

  /**
   * Runs the module step directly for a service the caller already holds; a null result throws
   * with the given message.
   */
  public static IUserRegionsRepository proxyProvideUserRegionsRepository(RepositoryModule instance,
      PathMileService service) {
    return Preconditions.checkNotNull(instance.provideUserRegionsRepository(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
