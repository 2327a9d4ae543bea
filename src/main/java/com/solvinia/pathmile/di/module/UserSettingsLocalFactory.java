/*
 * Supplies a dao2.UserSettingsDao: get() takes a dao.UserSettingsDao from the provider and passes
 * it to DatabaseModule.provideUserSettingsLocal, which wraps it in a new UserSettingsRepository.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.UserSettingsDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserSettingsLocalFactory implements Provider<UserSettingsDao> {
  private final DatabaseModule module;

  /**
   * Given in full because the dao2 interface imported above has the same simple name
   * UserSettingsDao.
   */
  private final Provider<com.solvinia.pathmile.dao.UserSettingsDao> provider;

  public UserSettingsLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.UserSettingsDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public UserSettingsDao get() {
    // The provider is read on every call, and the wrapper is built anew each time.
    return proxyProvideUserSettingsLocal(module, provider.get());
  }

  public static UserSettingsLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.UserSettingsDao> provider) {
    return new UserSettingsLocalFactory(module, provider);
  }

  public static UserSettingsDao proxyProvideUserSettingsLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.UserSettingsDao userSettingsDao) {
    return Preconditions.checkNotNull(instance.provideUserSettingsLocal(userSettingsDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
