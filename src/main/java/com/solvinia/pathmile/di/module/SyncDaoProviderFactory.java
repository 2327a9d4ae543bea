package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.MileageRatesDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a MileageRatesDao taken from the database on each get call.
 */
public final class SyncDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public SyncDaoProviderFactory(DatabaseModule module,
                                  i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public MileageRatesDao get() {
        return provideSyncDao(module, databaseProvider.get());
    }

    public static SyncDaoProviderFactory create(DatabaseModule module,
                                                i.a.a<PathmileDatabase> databaseProvider) {
        return new SyncDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideMileageRatesDao; a null result throws with the given message
     * instead of being returned.
     */
    public static MileageRatesDao provideSyncDao(DatabaseModule instance, PathmileDatabase database) {
        MileageRatesDao mileageRatesDao = instance.provideMileageRatesDao(database);
        g.a.b.c(mileageRatesDao, "Cannot return null from a non-@Nullable @Provides method");
        return mileageRatesDao;
    }
}
