/*
 * Supplies MyTripsRepository objects for injection: get takes a PathMileService from the wrapped
 * provider and constructs a fresh repository per call, and the static create and newInstance build
 * the factory or a repository without a provider.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;

import javax.inject.Provider;

public final class MyTripsRepository_Factory implements Provider
{
    private final Provider<PathMileService> serviceProvider;
    
    public MyTripsRepository_Factory(final Provider<PathMileService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
    
    public static MyTripsRepository_Factory create(final Provider<PathMileService> serviceProvider) {
        return new MyTripsRepository_Factory(serviceProvider);
    }
    
    public static MyTripsRepository newInstance(final PathMileService pathMileService) {
        return new MyTripsRepository(pathMileService);
    }
    
    @Override
    public MyTripsRepository get() {
        return newInstance(this.serviceProvider.get());
    }
}
