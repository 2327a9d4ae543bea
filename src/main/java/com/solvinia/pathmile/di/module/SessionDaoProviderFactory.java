/*
 * Produces a UserRegionsDao: get pulls a PathmileDatabase from its provider, hands it to
 * DatabaseModule.provideUserRegionsDao, and then rejects null.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.UserRegionsDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public SessionDaoProviderFactory(DatabaseModule module,
                                     Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public UserRegionsDao get() {
        // The class has no state besides the module and provider, so repeated calls each go back
        // to both.
        return provideSessionDao(module, databaseProvider.get());
    }

    public static SessionDaoProviderFactory create(DatabaseModule module,
                                                   Provider<PathmileDatabase> databaseProvider) {
        return new SessionDaoProviderFactory(module, databaseProvider);
    }

    /**
     * Works without a factory instance given a module and a database; a null DAO throws
     * NullPointerException carrying the message below.
     */
    public static UserRegionsDao provideSessionDao(DatabaseModule instance,
                                                   PathmileDatabase database) {
        UserRegionsDao userRegionsDao = instance.provideUserRegionsDao(database);
        Preconditions.checkNotNull(userRegionsDao, "Cannot return null from a non-@Nullable @Provides method");
        return userRegionsDao;
    }
}
