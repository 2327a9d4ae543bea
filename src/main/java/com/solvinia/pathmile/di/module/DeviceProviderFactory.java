/*
 * Produces the dao2 LocationDao by passing the dao LocationDao from the delegate provider through
 * DatabaseModule.provideLocationLocal. Each get() asks the delegate for a value and hands it to
 * provideNonNull, which rejects a null module result instead of returning it.
 */
package com.solvinia.pathmile.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<com.solvinia.pathmile.dao.LocationDao> delegateProvider;

    public DeviceProviderFactory(DatabaseModule module, Provider<com.solvinia.pathmile.dao.LocationDao> delegateProvider) {

        this.module = module;
        this.delegateProvider = delegateProvider;
    }

    public static DeviceProviderFactory create(DatabaseModule module, Provider<com.solvinia.pathmile.dao.LocationDao> delegateProvider) {

        return new DeviceProviderFactory(module, delegateProvider);
    }

    /**
     * Static so the same module call and null check can run without a factory instance; a null
     * from provideLocationLocal fails here rather than further down the object graph.
     */
    public static com.solvinia.pathmile.dao2.LocationDao provideNonNull(DatabaseModule instance, com.solvinia.pathmile.dao.LocationDao delegate) {
        com.solvinia.pathmile.dao2.LocationDao result = instance.provideLocationLocal(delegate);
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    @Override
    public com.solvinia.pathmile.dao2.LocationDao get() {
        return provideNonNull(module, delegateProvider.get());
    }
}
