package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.SystemOptionsDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a SystemOptionsDao taken from the database on each get call.
 */
public final class LocationDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public LocationDaoProviderFactory(DatabaseModule module,
                                      i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public SystemOptionsDao get() {
        return provideLocationDao(module, databaseProvider.get());
    }

    public static LocationDaoProviderFactory create(DatabaseModule module,
                                                    i.a.a<PathmileDatabase> databaseProvider) {
        return new LocationDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideSystemOptionsDao; a null result throws with the given message
     * instead of being returned.
     */
    public static SystemOptionsDao provideLocationDao(DatabaseModule instance,
                                                      PathmileDatabase database) {
        SystemOptionsDao systemOptionsDao = instance.provideSystemOptionsDao(database);
        g.a.b.c(systemOptionsDao, "Cannot return null from a non-@Nullable @Provides method");
        return systemOptionsDao;
    }
}
