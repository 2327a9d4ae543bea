/*
 * Supplies a dao2.SystemOptionsDao: get() takes a dao.SystemOptionsDao from the provider and
 * passes it to DatabaseModule.provideSystemOptionsLocal, which wraps it in a new
 * SystemOptionsRepositoryImpl.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.SystemOptionsDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemOptionsLocalFactory implements Provider<SystemOptionsDao> {
  private final DatabaseModule module;

  /**
   * Spelled with its full package because the imported dao2 type shares the simple name
   * SystemOptionsDao.
   */
  private final Provider<com.solvinia.pathmile.dao.SystemOptionsDao> provider;

  public SystemOptionsLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.SystemOptionsDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SystemOptionsDao get() {
    // Asks the provider on each call and keeps no result, so repeated calls build separate
    // wrappers.
    return proxyProvideSystemOptionsLocal(module, provider.get());
  }

  public static SystemOptionsLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.SystemOptionsDao> provider) {
    return new SystemOptionsLocalFactory(module, provider);
  }

  public static SystemOptionsDao proxyProvideSystemOptionsLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.SystemOptionsDao systemOptionsDao) {
    return Preconditions.checkNotNull(instance.provideSystemOptionsLocal(systemOptionsDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
