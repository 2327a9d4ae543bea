package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.CompanyDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a CompanyDao taken from the database on each get call.
 */
public final class EventDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public EventDaoProviderFactory(DatabaseModule module,
                                   i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public CompanyDao get() {
        return provideEventDao(module, databaseProvider.get());
    }

    public static EventDaoProviderFactory create(DatabaseModule module,
                                                 i.a.a<PathmileDatabase> databaseProvider) {
        return new EventDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideCompanyDao; a null result throws with the given message instead of
     * being returned.
     */
    public static CompanyDao provideEventDao(DatabaseModule instance, PathmileDatabase database) {
        CompanyDao companyDao = instance.provideCompanyDao(database);
        g.a.b.c(companyDao, "Cannot return null from a non-@Nullable @Provides method");
        return companyDao;
    }
}
