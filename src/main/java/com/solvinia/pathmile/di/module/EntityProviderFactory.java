/*
 * Produces the dao2 MarkNewChangesDao by passing the dao MarkNewChangesDao from the delegate
 * provider through DatabaseModule.provideMarkNewChangesLocal. Each get() asks the delegate for a
 * value and hands it to provideNonNull, which rejects a null module result instead of returning
 * it.
 */
package com.solvinia.pathmile.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EntityProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<com.solvinia.pathmile.dao.MarkNewChangesDao> delegateProvider;

    public EntityProviderFactory(DatabaseModule module, Provider<com.solvinia.pathmile.dao.MarkNewChangesDao> delegateProvider) {

        this.module = module;
        this.delegateProvider = delegateProvider;
    }

    public static EntityProviderFactory create(DatabaseModule module, Provider<com.solvinia.pathmile.dao.MarkNewChangesDao> delegateProvider) {

        return new EntityProviderFactory(module, delegateProvider);
    }

    /**
     * Static so the same module call and null check can run without a factory instance; a null
     * from provideMarkNewChangesLocal fails here rather than further down the object graph.
     */
    public static com.solvinia.pathmile.dao2.MarkNewChangesDao provideNonNull(DatabaseModule instance, com.solvinia.pathmile.dao.MarkNewChangesDao delegate) {
        com.solvinia.pathmile.dao2.MarkNewChangesDao result = instance.provideMarkNewChangesLocal(delegate);
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    @Override
    public com.solvinia.pathmile.dao2.MarkNewChangesDao get() {
        return provideNonNull(module, delegateProvider.get());
    }
}
