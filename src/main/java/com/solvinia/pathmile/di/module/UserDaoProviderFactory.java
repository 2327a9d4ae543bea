/*
 * Produces a UserSettingsDao: get pulls the PathmileDatabase from its provider and passes it to
 * DatabaseModule.provideUserSettingsDao, which must not return null.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.UserSettingsDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public UserDaoProviderFactory(DatabaseModule module,
                                  Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public UserSettingsDao get() {
        // The database is fetched from the provider on every call, and the DAO is returned without
        // being stored.
        return provideUserDao(module, databaseProvider.get());
    }

    public static UserDaoProviderFactory create(DatabaseModule module,
                                                Provider<PathmileDatabase> databaseProvider) {
        return new UserDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Static variant for a module and database already in hand; a null DAO throws
     * NullPointerException with the message below.
     */
    public static UserSettingsDao provideUserDao(DatabaseModule instance, PathmileDatabase database) {
        UserSettingsDao userSettingsDao = instance.provideUserSettingsDao(database);
        Preconditions.checkNotNull(userSettingsDao, "Cannot return null from a non-@Nullable @Provides method");
        return userSettingsDao;
    }
}
