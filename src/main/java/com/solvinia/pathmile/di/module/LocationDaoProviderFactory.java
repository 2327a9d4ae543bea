/*
 * Produces a SystemOptionsDao: get asks the database provider for a PathmileDatabase, then calls
 * DatabaseModule.provideSystemOptionsDao with it and null-checks the DAO.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.SystemOptionsDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    /**
     * Read only inside get, not at construction, so no database is requested until get runs.
     */
    private final Provider<PathmileDatabase> databaseProvider;

    public LocationDaoProviderFactory(DatabaseModule module,
                                      Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public SystemOptionsDao get() {
        return provideLocationDao(module, databaseProvider.get());
    }

    public static LocationDaoProviderFactory create(DatabaseModule module,
                                                    Provider<PathmileDatabase> databaseProvider) {
        return new LocationDaoProviderFactory(module, databaseProvider);
    }

    public static SystemOptionsDao provideLocationDao(DatabaseModule instance,
                                                      PathmileDatabase database) {
        // A null from the module becomes a NullPointerException with the message below instead of
        // an injected null.
        SystemOptionsDao systemOptionsDao = instance.provideSystemOptionsDao(database);
        Preconditions.checkNotNull(systemOptionsDao, "Cannot return null from a non-@Nullable @Provides method");
        return systemOptionsDao;
    }
}
