/*
 * Supplies an IWorkingHoursRepository: get() takes a PathMileService from the provider and passes
 * it to RepositoryModule.provideWorkingHoursRepository, which returns a new WorkingHourRepository.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IWorkingHoursRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkingHoursRepositoryFactory implements Provider<IWorkingHoursRepository> {
  private final RepositoryModule module;

  private final Provider<PathMileService> serviceProvider;

  public WorkingHoursRepositoryFactory(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IWorkingHoursRepository get() {
    // Each call fetches the service and builds a new repository; this class caches neither.
    return proxyProvideWorkingHoursRepository(module, serviceProvider.get());
  }

  public static WorkingHoursRepositoryFactory create(RepositoryModule module,
      Provider<PathMileService> serviceProvider) {
    return new WorkingHoursRepositoryFactory(module, serviceProvider);
  }

  /**
   * Lets a caller run the module step with its own service; a null result throws with the given
   * message.
   */
  public static IWorkingHoursRepository proxyProvideWorkingHoursRepository(RepositoryModule instance,
      PathMileService service) {
    return Preconditions.checkNotNull(instance.provideWorkingHoursRepository(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
