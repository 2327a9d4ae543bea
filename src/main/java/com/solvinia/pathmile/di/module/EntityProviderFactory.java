package com.solvinia.pathmile.di.module;

/**
 * Builds MarkNewChangesLocalDataSource from DatabaseModule, pulling the MarkNewChangesDao from its
 * provider each time get is called.
 */
public final class EntityProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<com.solvinia.pathmile.data.dao.MarkNewChangesDao> delegateProvider;

    public EntityProviderFactory(DatabaseModule module, i.a.a<com.solvinia.pathmile.data.dao.MarkNewChangesDao> delegateProvider) {

        this.module = module;
        this.delegateProvider = delegateProvider;
    }

    public static EntityProviderFactory create(DatabaseModule module, i.a.a<com.solvinia.pathmile.data.dao.MarkNewChangesDao> delegateProvider) {

        return new EntityProviderFactory(module, delegateProvider);
    }

    public static com.solvinia.pathmile.data.local.MarkNewChangesLocalDataSource provideNonNull(DatabaseModule instance, com.solvinia.pathmile.data.dao.MarkNewChangesDao delegate) {
        com.solvinia.pathmile.data.local.MarkNewChangesLocalDataSource result = instance.provideMarkNewChangesLocal(delegate);
        // Rejects a null from provideMarkNewChangesLocal so consumers of this non-nullable binding
        // never see one.
        g.a.b.c(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    @Override
    public com.solvinia.pathmile.data.local.MarkNewChangesLocalDataSource get() {
        return provideNonNull(module, delegateProvider.get());
    }
}
