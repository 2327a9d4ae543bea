/*
 * Supplies UserRegionsRepository objects for injection: get pulls a PathMileService from the
 * wrapped provider and constructs a new repository on each call, while the static create and
 * newInstance build the factory or the repository directly, bypassing any provider.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;

import javax.inject.Provider;

public final class UserRegionsRepository_Factory implements Provider
{
    private final Provider<PathMileService> serviceProvider;
    
    public UserRegionsRepository_Factory(final Provider<PathMileService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
    
    public static UserRegionsRepository_Factory create(final Provider<PathMileService> serviceProvider) {
        return new UserRegionsRepository_Factory(serviceProvider);
    }
    
    public static UserRegionsRepository newInstance(final PathMileService pathMileService) {
        return new UserRegionsRepository(pathMileService);
    }
    
    @Override
    public UserRegionsRepository get() {
        return newInstance(this.serviceProvider.get());
    }
}
