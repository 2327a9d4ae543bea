/*
 * Builds CategoryRepository objects for injection: get takes a PathMileService from the wrapped
 * provider and constructs a new repository on every call, while the static create and newInstance
 * build the factory or the repository directly without a provider.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;

import javax.inject.Provider;

public final class CategoryRepository_Factory implements Provider
{
    private final Provider<PathMileService> serviceProvider;
    
    public CategoryRepository_Factory(final Provider<PathMileService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
    
    public static CategoryRepository_Factory create(final Provider<PathMileService> serviceProvider) {
        return new CategoryRepository_Factory(serviceProvider);
    }
    
    public static CategoryRepository newInstance(final PathMileService pathMileService) {
        return new CategoryRepository(pathMileService);
    }
    
    @Override
    public CategoryRepository get() {
        return newInstance(this.serviceProvider.get());
    }
}
