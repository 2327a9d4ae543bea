package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.DriveDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a DriveDao taken from the database on each get call.
 */
public final class GeofenceDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public GeofenceDaoProviderFactory(DatabaseModule module,
                                      i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public DriveDao get() {
        return provideGeofenceDao(module, databaseProvider.get());
    }

    public static GeofenceDaoProviderFactory create(DatabaseModule module,
                                                    i.a.a<PathmileDatabase> databaseProvider) {
        return new GeofenceDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideDriveDao; a null result throws with the given message instead of
     * being returned.
     */
    public static DriveDao provideGeofenceDao(DatabaseModule instance, PathmileDatabase database) {
        DriveDao driveDao = instance.provideDriveDao(database);
        g.a.b.c(driveDao, "Cannot return null from a non-@Nullable @Provides method");
        return driveDao;
    }
}
