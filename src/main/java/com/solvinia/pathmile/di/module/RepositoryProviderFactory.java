/*
 * Builds a com.solvinia.pathmile.dao2.DrivingStatusDao from two inputs, a
 * com.solvinia.pathmile.dao.DrivingStatusDao and the PathmileDatabase, through
 * DatabaseModule.provideLocalPathMile. The two types share a simple name, so the dao2 one is
 * written fully qualified and the imported name means the dao one. SettingsDaoProviderFactory
 * returns the dao type, so it matches the first provider here.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.DrivingStatusDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryProviderFactory implements Provider {
    private final DatabaseModule module;

    private final Provider<DrivingStatusDao> drivingStatusDaoProvider;

    private final Provider<PathmileDatabase> databaseProvider;

    public RepositoryProviderFactory(DatabaseModule module,
                                     Provider<DrivingStatusDao> drivingStatusDaoProvider,
                                     Provider<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.drivingStatusDaoProvider = drivingStatusDaoProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public com.solvinia.pathmile.dao2.DrivingStatusDao get() {
        // The dao DrivingStatusDao is obtained before the database because of left-to-right
        // argument order, and each call fetches both anew.
        return provideRepository(module, drivingStatusDaoProvider.get(), databaseProvider.get());
    }

    public static RepositoryProviderFactory create(DatabaseModule module,
                                                   Provider<DrivingStatusDao> drivingStatusDaoProvider,
                                                   Provider<PathmileDatabase> databaseProvider) {
        return new RepositoryProviderFactory(module, drivingStatusDaoProvider, databaseProvider);
    }

    public static com.solvinia.pathmile.dao2.DrivingStatusDao provideRepository(
            DatabaseModule instance, DrivingStatusDao pathMileDao, PathmileDatabase database) {
        // A null result from provideLocalPathMile throws NullPointerException with this message.
        com.solvinia.pathmile.dao2.DrivingStatusDao repository = instance.provideLocalPathMile(pathMileDao, database);
        Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }
}
