/*
 * Produces a DriveDao: get draws a PathmileDatabase from its provider and passes it to
 * DatabaseModule.provideDriveDao, whose result must be non-null.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.DriveDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeofenceDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public GeofenceDaoProviderFactory(DatabaseModule module,
                                      Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public DriveDao get() {
        // Both steps run on each call; this class holds only the module and the provider, not the
        // DAO.
        return provideGeofenceDao(module, databaseProvider.get());
    }

    public static GeofenceDaoProviderFactory create(DatabaseModule module,
                                                    Provider<PathmileDatabase> databaseProvider) {
        return new GeofenceDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Usable without an instance when a module and database are already at hand; a null DAO throws
     * NullPointerException.
     */
    public static DriveDao provideGeofenceDao(DatabaseModule instance, PathmileDatabase database) {
        DriveDao driveDao = instance.provideDriveDao(database);
        Preconditions.checkNotNull(driveDao, "Cannot return null from a non-@Nullable @Provides method");
        return driveDao;
    }
}
