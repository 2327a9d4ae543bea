package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.LocationDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a LocationDao taken from the database on each get call.
 */
public final class TripDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public TripDaoProviderFactory(DatabaseModule module,
                                  i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public LocationDao get() {
        return provideTripDao(module, databaseProvider.get());
    }

    public static TripDaoProviderFactory create(DatabaseModule module,
                                                i.a.a<PathmileDatabase> databaseProvider) {
        return new TripDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideLocationDao; a null result throws with the given message instead
     * of being returned.
     */
    public static LocationDao provideTripDao(DatabaseModule instance, PathmileDatabase database) {
        LocationDao locationDao = instance.provideLocationDao(database);
        g.a.b.c(locationDao, "Cannot return null from a non-@Nullable @Provides method");
        return locationDao;
    }
}
