/*
 * Produces the com.solvinia.pathmile.dao DrivingStatusDao by passing the provided PathmileDatabase
 * to DatabaseModule.providePathMileDao and rejecting null. RepositoryProviderFactory takes a
 * Provider of this same type as its first input.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.DrivingStatusDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public SettingsDaoProviderFactory(DatabaseModule module,
                                      Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public DrivingStatusDao get() {
        // The database is drawn from its provider on each call and is not kept.
        return provideSettingsDao(module, databaseProvider.get());
    }

    public static SettingsDaoProviderFactory create(DatabaseModule module,
                                                    Provider<PathmileDatabase> databaseProvider) {
        return new SettingsDaoProviderFactory(module, databaseProvider);
    }

    public static DrivingStatusDao provideSettingsDao(DatabaseModule instance,
                                                      PathmileDatabase database) {
        // A null DAO throws NullPointerException with this message instead of being injected.
        DrivingStatusDao drivingStatusDao = instance.providePathMileDao(database);
        Preconditions.checkNotNull(drivingStatusDao, "Cannot return null from a non-@Nullable @Provides method");
        return drivingStatusDao;
    }
}
