package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.data.dao.DrivingStatusDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a DrivingStatusDao taken from the database on each get call.
 */
public final class SettingsDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public SettingsDaoProviderFactory(DatabaseModule module,
                                      i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public DrivingStatusDao get() {
        return provideSettingsDao(module, databaseProvider.get());
    }

    public static SettingsDaoProviderFactory create(DatabaseModule module,
                                                    i.a.a<PathmileDatabase> databaseProvider) {
        return new SettingsDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from providePathMileDao; a null result throws with the given message instead
     * of being returned.
     */
    public static DrivingStatusDao provideSettingsDao(DatabaseModule instance,
                                                      PathmileDatabase database) {
        DrivingStatusDao drivingStatusDao = instance.providePathMileDao(database);
        g.a.b.c(drivingStatusDao, "Cannot return null from a non-@Nullable @Provides method");
        return drivingStatusDao;
    }
}
