/*
 * Supplies DriveRepository objects for injection: get takes a PathMileService from the wrapped
 * provider and builds a new repository each time, which also reads the drive DAO from App, so get
 * needs App ready. create and newInstance are static shortcuts.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;

import javax.inject.Provider;

public final class DriveRepository_Factory implements Provider
{
    private final Provider<PathMileService> serviceProvider;
    
    public DriveRepository_Factory(final Provider<PathMileService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
    
    public static DriveRepository_Factory create(final Provider<PathMileService> serviceProvider) {
        return new DriveRepository_Factory(serviceProvider);
    }
    
    public static DriveRepository newInstance(final PathMileService pathMileService) {
        return new DriveRepository(pathMileService);
    }
    
    @Override
    public DriveRepository get() {
        return newInstance(this.serviceProvider.get());
    }
}
