/*
 * Supplies a dao2.SubCategoryDao by taking a dao.CategoryDao from the injected provider and
 * handing it to DatabaseModule.provideCategoryLocal, which wraps it in a new
 * CategoryRepositoryImpl.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.SubCategoryDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CategoryLocalFactory implements Provider<SubCategoryDao> {
  private final DatabaseModule module;

  private final Provider<com.solvinia.pathmile.dao.CategoryDao> provider;

  public CategoryLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.CategoryDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SubCategoryDao get() {
    // No instance is kept here, so each call asks the provider again and builds a fresh wrapper.
    return proxyProvideCategoryLocal(module, provider.get());
  }

  public static CategoryLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.CategoryDao> provider) {
    return new CategoryLocalFactory(module, provider);
  }

  public static SubCategoryDao proxyProvideCategoryLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.CategoryDao categoryDao) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideCategoryLocal(categoryDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
