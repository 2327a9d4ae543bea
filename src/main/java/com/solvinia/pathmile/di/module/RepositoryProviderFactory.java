package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.data.dao.DrivingStatusDao;
import com.solvinia.pathmile.data.repository.DrivingStatusRepository;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Builds a DrivingStatusRepository each time get is called, pulling a fresh DAO and database from
 * their providers.
 */
public final class RepositoryProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<DrivingStatusDao> drivingStatusDaoProvider;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public RepositoryProviderFactory(DatabaseModule module,
                                     i.a.a<DrivingStatusDao> drivingStatusDaoProvider,
                                     i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.drivingStatusDaoProvider = drivingStatusDaoProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public DrivingStatusRepository get() {
        // Both providers are asked on every call, so reuse depends on how those providers are
        // scoped.
        return provideRepository(module, drivingStatusDaoProvider.get(), databaseProvider.get());
    }

    public static RepositoryProviderFactory create(DatabaseModule module,
                                                   i.a.a<DrivingStatusDao> drivingStatusDaoProvider,
                                                   i.a.a<PathmileDatabase> databaseProvider) {
        return new RepositoryProviderFactory(module, drivingStatusDaoProvider, databaseProvider);
    }

    /**
     * Static form lets callers build the repository without a factory instance.
     */
    public static DrivingStatusRepository provideRepository(
            DatabaseModule instance, DrivingStatusDao pathMileDao, PathmileDatabase database) {
        DrivingStatusRepository repository = instance.provideLocalPathMile(pathMileDao, database);
        // Throws with this message when the module returns null, so a null repository never
        // reaches callers.
        g.a.b.c(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }
}
