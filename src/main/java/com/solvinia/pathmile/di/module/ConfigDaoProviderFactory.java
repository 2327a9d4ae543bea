/*
 * Produces a UserDao: get pulls a PathmileDatabase from the injected provider, then asks
 * DatabaseModule.provideUserDao for the DAO and rejects a null result. Nothing is cached here, so
 * each get call repeats both steps, and any reuse of the database depends on the provider passed
 * in.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.UserDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public ConfigDaoProviderFactory(DatabaseModule module,
                                    Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public UserDao get() {
        return provideConfigDao(module, databaseProvider.get());
    }

    public static ConfigDaoProviderFactory create(DatabaseModule module,
                                                  Provider<PathmileDatabase> databaseProvider) {
        return new ConfigDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Callable without a factory instance when the module and database are already in hand; it
     * applies the same null check as get.
     */
    public static UserDao provideConfigDao(DatabaseModule instance, PathmileDatabase database) {
        UserDao userDao = instance.provideUserDao(database);
        Preconditions.checkNotNull(userDao, "Cannot return null from a non-@Nullable @Provides method");
        return userDao;
    }
}
