package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.UserSettingsDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a UserSettingsDao taken from the database on each get call.
 */
public final class UserDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public UserDaoProviderFactory(DatabaseModule module,
                                  i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public UserSettingsDao get() {
        return provideUserDao(module, databaseProvider.get());
    }

    public static UserDaoProviderFactory create(DatabaseModule module,
                                                i.a.a<PathmileDatabase> databaseProvider) {
        return new UserDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideUserSettingsDao; a null result throws with the given message
     * instead of being returned.
     */
    public static UserSettingsDao provideUserDao(DatabaseModule instance, PathmileDatabase database) {
        UserSettingsDao userSettingsDao = instance.provideUserSettingsDao(database);
        g.a.b.c(userSettingsDao, "Cannot return null from a non-@Nullable @Provides method");
        return userSettingsDao;
    }
}
