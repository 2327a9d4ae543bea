/*
 * Supplies a dao2.UserDao by fetching a dao.UserDao from the provider and passing it to
 * DatabaseModule.provideUserLocal, which wraps it in a new UserRepositoryImpl.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.UserDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserLocalFactory implements Provider<UserDao> {
  private final DatabaseModule module;

  /**
   * Fully qualified because the imported dao2.UserDao has the same simple name.
   */
  private final Provider<com.solvinia.pathmile.dao.UserDao> provider;

  public UserLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.UserDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public UserDao get() {
    return proxyProvideUserLocal(module, provider.get());
  }

  public static UserLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.UserDao> provider) {
    return new UserLocalFactory(module, provider);
  }

  public static UserDao proxyProvideUserLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.UserDao userDao) {
    // A null from the module ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideUserLocal(userDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
