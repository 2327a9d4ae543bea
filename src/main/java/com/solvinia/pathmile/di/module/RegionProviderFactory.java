/*
 * Produces the dao2 MileageRatesDao by passing the dao MileageRatesDao from the delegate provider
 * through DatabaseModule.provideMileageRatesLocal. Each get() asks the delegate for a value and
 * hands it to provideNonNull, which rejects a null module result instead of returning it.
 */
package com.solvinia.pathmile.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegionProviderFactory implements Provider {
    private final DatabaseModule module;
    private final Provider<com.solvinia.pathmile.dao.MileageRatesDao> delegateProvider;

    public RegionProviderFactory(DatabaseModule module, Provider<com.solvinia.pathmile.dao.MileageRatesDao> delegateProvider) {
        this.module = module;
        this.delegateProvider = delegateProvider;
    }

    public static RegionProviderFactory create(DatabaseModule module, Provider<com.solvinia.pathmile.dao.MileageRatesDao> delegateProvider) {
        return new RegionProviderFactory(module, delegateProvider);
    }

    /**
     * Static so the same module call and null check can run without a factory instance; a null
     * from provideMileageRatesLocal fails here rather than further down the object graph.
     */
    public static com.solvinia.pathmile.dao2.MileageRatesDao provideNonNull(DatabaseModule instance, com.solvinia.pathmile.dao.MileageRatesDao delegate) {
        com.solvinia.pathmile.dao2.MileageRatesDao result = instance.provideMileageRatesLocal(delegate);
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    @Override
    public com.solvinia.pathmile.dao2.MileageRatesDao get() {
        return provideNonNull(this.module, this.delegateProvider.get());
    }
}
