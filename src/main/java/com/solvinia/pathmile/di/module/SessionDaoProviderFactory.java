package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.UserRegionsDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a UserRegionsDao taken from the database on each get call.
 */
public final class SessionDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public SessionDaoProviderFactory(DatabaseModule module,
                                     i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public UserRegionsDao get() {
        return provideSessionDao(module, databaseProvider.get());
    }

    public static SessionDaoProviderFactory create(DatabaseModule module,
                                                   i.a.a<PathmileDatabase> databaseProvider) {
        return new SessionDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideUserRegionsDao; a null result throws with the given message
     * instead of being returned.
     */
    public static UserRegionsDao provideSessionDao(DatabaseModule instance,
                                                   PathmileDatabase database) {
        UserRegionsDao userRegionsDao = instance.provideUserRegionsDao(database);
        g.a.b.c(userRegionsDao, "Cannot return null from a non-@Nullable @Provides method");
        return userRegionsDao;
    }
}
