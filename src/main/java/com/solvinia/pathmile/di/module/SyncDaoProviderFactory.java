/*
 * Produces a MileageRatesDao from the PathmileDatabase its provider supplies, via
 * DatabaseModule.provideMileageRatesDao, and rejects null results.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.MileageRatesDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public SyncDaoProviderFactory(DatabaseModule module,
                                  Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public MileageRatesDao get() {
        // Each call requests the database again and returns the module's DAO without caching it.
        return provideSyncDao(module, databaseProvider.get());
    }

    public static SyncDaoProviderFactory create(DatabaseModule module,
                                                Provider<PathmileDatabase> databaseProvider) {
        return new SyncDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Static variant for a module and database already in hand; it throws NullPointerException if
     * the module returns null.
     */
    public static MileageRatesDao provideSyncDao(DatabaseModule instance, PathmileDatabase database) {
        MileageRatesDao mileageRatesDao = instance.provideMileageRatesDao(database);
        Preconditions.checkNotNull(mileageRatesDao, "Cannot return null from a non-@Nullable @Provides method");
        return mileageRatesDao;
    }
}
