/*
 * Supplies the network-side ICategoryRepository: each get() takes a PathMileService from the
 * provider and passes it to RepositoryModule.provideCategoryRepository, which returns a new
 * CategoryRepository around it. The static create method only wraps the constructor, and the
 * static proxy method runs the same module step with a service the caller already holds.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CategoryRepositoryFactory implements Provider<ICategoryRepository> {
  private final RepositoryModule module;

  private final Provider<PathMileService> serviceProvider;

  public CategoryRepositoryFactory(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ICategoryRepository get() {
    return proxyProvideCategoryRepository(module, serviceProvider.get());
  }

  public static CategoryRepositoryFactory create(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    return new CategoryRepositoryFactory(module, serviceProvider);
  }

  public static ICategoryRepository proxyProvideCategoryRepository(RepositoryModule instance,
      PathMileService service) {
    // Fails with a NullPointerException carrying this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideCategoryRepository(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
