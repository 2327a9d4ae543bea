package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.MarkNewChangesDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a MarkNewChangesDao taken from the database on each get call.
 */
public final class PlaceDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public PlaceDaoProviderFactory(DatabaseModule module,
                                   i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public MarkNewChangesDao get() {
        return providePlaceDao(module, databaseProvider.get());
    }

    public static PlaceDaoProviderFactory create(DatabaseModule module,
                                                 i.a.a<PathmileDatabase> databaseProvider) {
        return new PlaceDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideMarkNewChangesDao; a null result throws with the given message
     * instead of being returned.
     */
    public static MarkNewChangesDao providePlaceDao(DatabaseModule instance,
                                                    PathmileDatabase database) {
        MarkNewChangesDao markNewChangesDao = instance.provideMarkNewChangesDao(database);
        g.a.b.c(markNewChangesDao, "Cannot return null from a non-@Nullable @Provides method");
        return markNewChangesDao;
    }
}
