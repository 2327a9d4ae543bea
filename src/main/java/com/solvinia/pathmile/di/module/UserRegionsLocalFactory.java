/*
 * Supplies a dao2.UserRegionsDao by fetching a dao.UserRegionsDao from the provider and passing it
 * to DatabaseModule.provideUserRegionsLocal, which wraps it in a new UserRegionsRepositoryImpl.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.UserRegionsDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserRegionsLocalFactory implements Provider<UserRegionsDao> {
  private final DatabaseModule module;

  /**
   * Written with its package because the dao2 UserRegionsDao is imported under that simple name.
   */
  private final Provider<com.solvinia.pathmile.dao.UserRegionsDao> provider;

  public UserRegionsLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.UserRegionsDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public UserRegionsDao get() {
    // No caching: each call reads the provider and builds a new UserRegionsRepositoryImpl through
    // the module.
    return proxyProvideUserRegionsLocal(module, provider.get());
  }

  public static UserRegionsLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.UserRegionsDao> provider) {
    return new UserRegionsLocalFactory(module, provider);
  }

  public static UserRegionsDao proxyProvideUserRegionsLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.UserRegionsDao userRegionsDao) {
    return Preconditions.checkNotNull(instance.provideUserRegionsLocal(userRegionsDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
