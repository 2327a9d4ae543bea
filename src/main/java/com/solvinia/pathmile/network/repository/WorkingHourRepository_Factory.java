/*
 * A provider that creates a new WorkingHourRepository for each get call, fetching a
 * PathMileService from its provider every time. create wraps a given provider in this factory.
 * newInstance builds a repository directly when a service is already at hand, bypassing the
 * provider.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;

import javax.inject.Provider;

public final class WorkingHourRepository_Factory implements Provider<WorkingHourRepository> {
  private final Provider<PathMileService> serviceProvider;

  public WorkingHourRepository_Factory(Provider<PathMileService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public WorkingHourRepository get() {
    return newInstance(serviceProvider.get());
  }

  public static WorkingHourRepository_Factory create(Provider<PathMileService> serviceProvider) {
    return new WorkingHourRepository_Factory(serviceProvider);
  }

  public static WorkingHourRepository newInstance(PathMileService service) {
    return new WorkingHourRepository(service);
  }
}
