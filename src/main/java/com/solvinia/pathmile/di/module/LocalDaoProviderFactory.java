/*
 * Produces a CategoryDao by taking a PathmileDatabase from its provider, passing it to
 * DatabaseModule.provideCategoryDao, and then rejecting a null result.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.CategoryDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public LocalDaoProviderFactory(DatabaseModule module,
                                   Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public CategoryDao get() {
        // The database is requested anew on each call, so reuse of a single database or DAO has to
        // come from the provider or the module.
        return provideLocalDao(module, databaseProvider.get());
    }

    public static LocalDaoProviderFactory create(DatabaseModule module,
                                                 Provider<PathmileDatabase> databaseProvider) {
        return new LocalDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Static path for when the module and database are already in hand; it applies the same null
     * rule as get.
     */
    public static CategoryDao provideLocalDao(DatabaseModule instance, PathmileDatabase database) {
        CategoryDao categoryDao = instance.provideCategoryDao(database);
        Preconditions.checkNotNull(categoryDao, "Cannot return null from a non-@Nullable @Provides method");
        return categoryDao;
    }
}
