/*
 * Produces a CompanyDao from the database provider via DatabaseModule.provideCompanyDao; get and
 * the static provideEventDao differ only in where the database comes from.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.CompanyDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDaoProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<PathmileDatabase> databaseProvider;

    public EventDaoProviderFactory(DatabaseModule module,
                                   Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public CompanyDao get() {
        // The database provider is consulted on every call, and the result is passed straight
        // through without being stored.
        return provideEventDao(module, databaseProvider.get());
    }

    public static EventDaoProviderFactory create(DatabaseModule module,
                                                 Provider<PathmileDatabase> databaseProvider) {
        return new EventDaoProviderFactory(module, databaseProvider);
    }

    public static CompanyDao provideEventDao(DatabaseModule instance, PathmileDatabase database) {
        // A null DAO from the module throws NullPointerException with this message rather than
        // being injected.
        CompanyDao companyDao = instance.provideCompanyDao(database);
        Preconditions.checkNotNull(companyDao, "Cannot return null from a non-@Nullable @Provides method");
        return companyDao;
    }
}
