package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao.CategoryDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

/**
 * Supplies a CategoryDao taken from the database on each get call.
 */
public final class LocalDaoProviderFactory implements i.a.a {
    private final DatabaseModule module;

    private final i.a.a<PathmileDatabase> databaseProvider;

    public LocalDaoProviderFactory(DatabaseModule module,
                                   i.a.a<PathmileDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public CategoryDao get() {
        return provideLocalDao(module, databaseProvider.get());
    }

    public static LocalDaoProviderFactory create(DatabaseModule module,
                                                 i.a.a<PathmileDatabase> databaseProvider) {
        return new LocalDaoProviderFactory(module, databaseProvider);
    }

    /**
     * The DAO comes from provideCategoryDao; a null result throws with the given message instead
     * of being returned.
     */
    public static CategoryDao provideLocalDao(DatabaseModule instance, PathmileDatabase database) {
        CategoryDao categoryDao = instance.provideCategoryDao(database);
        g.a.b.c(categoryDao, "Cannot return null from a non-@Nullable @Provides method");
        return categoryDao;
    }
}
