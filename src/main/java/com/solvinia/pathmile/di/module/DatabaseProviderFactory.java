/*
 * Builds the PathmileDatabase from the Application: get asks the application provider first, then
 * passes the result to DatabaseModule.provideDatabase and checks that it is not null. The DAO
 * factories in this package take a Provider of PathmileDatabase, so this factory sits between the
 * application provider and them.
 */
package com.solvinia.pathmile.di.module;

import android.app.Application;

import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<Application> applicationProvider;

    public DatabaseProviderFactory(DatabaseModule module,
                                   Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public PathmileDatabase get() {
        // This class keeps no copy, so each call goes back to the module, and a single shared
        // database has to come from DatabaseModule or from whatever wraps this provider.
        return provideDatabase(module, applicationProvider.get());
    }

    public static DatabaseProviderFactory create(DatabaseModule module,
                                                 Provider<Application> applicationProvider) {
        return new DatabaseProviderFactory(module, applicationProvider);
    }

    public static PathmileDatabase provideDatabase(DatabaseModule instance, Application application) {
        PathmileDatabase database = instance.provideDatabase(application);
        Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
        return database;
    }
}
