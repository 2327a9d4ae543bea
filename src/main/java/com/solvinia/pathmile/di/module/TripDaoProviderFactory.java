/*
 * Produces a LocationDao by taking the PathmileDatabase from its provider and calling
 * DatabaseModule.provideLocationDao, then rejecting a null DAO.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.LocationDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public TripDaoProviderFactory(DatabaseModule module,
                                  Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public LocationDao get() {
        // The database is fetched from the provider on every call, and the DAO is returned without
        // being stored.
        return provideTripDao(module, databaseProvider.get());
    }

    public static TripDaoProviderFactory create(DatabaseModule module,
                                                Provider<PathmileDatabase> databaseProvider) {
        return new TripDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Static variant for a module and database already in hand; a null DAO throws
     * NullPointerException.
     */
    public static LocationDao provideTripDao(DatabaseModule instance, PathmileDatabase database) {
        LocationDao locationDao = instance.provideLocationDao(database);
        Preconditions.checkNotNull(locationDao, "Cannot return null from a non-@Nullable @Provides method");
        return locationDao;
    }
}
