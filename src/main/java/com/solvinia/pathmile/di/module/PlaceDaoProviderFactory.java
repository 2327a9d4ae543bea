/*
 * Produces a MarkNewChangesDao from the PathmileDatabase its provider supplies, through
 * DatabaseModule.provideMarkNewChangesDao, and rejects a null result.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.MarkNewChangesDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaceDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    /**
     * Uses the same database provider type as the other DAO factories here; it is only invoked
     * inside get, not at construction.
     */
    private final Provider<PathmileDatabase> databaseProvider;

    public PlaceDaoProviderFactory(DatabaseModule module,
                                   Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public MarkNewChangesDao get() {
        return providePlaceDao(module, databaseProvider.get());
    }

    public static PlaceDaoProviderFactory create(DatabaseModule module,
                                                 Provider<PathmileDatabase> databaseProvider) {
        return new PlaceDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Static route for callers that already hold a module and database; it passes the database to
     * the module without a check and only checks the returned DAO.
     */
    public static MarkNewChangesDao providePlaceDao(DatabaseModule instance,
                                                    PathmileDatabase database) {
        MarkNewChangesDao markNewChangesDao = instance.provideMarkNewChangesDao(database);
        Preconditions.checkNotNull(markNewChangesDao, "Cannot return null from a non-@Nullable @Provides method");
        return markNewChangesDao;
    }
}
