/*
 * Supplies a dao2.CompanyDao by fetching a dao.CompanyDao from the provider and passing it to
 * DatabaseModule.provideCompanyLocal, which wraps it in a new CompanyRepositoryImpl.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.dao2.CompanyDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CompanyLocalFactory implements Provider<CompanyDao> {
  private final DatabaseModule module;

  /**
   * The full package name is needed because the imported dao2.CompanyDao has the same simple name.
   */
  private final Provider<com.solvinia.pathmile.dao.CompanyDao> provider;

  public CompanyLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.CompanyDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CompanyDao get() {
    // The provider is asked on every call; this factory caches nothing.
    return proxyProvideCompanyLocal(module, provider.get());
  }

  public static CompanyLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.dao.CompanyDao> provider) {
    return new CompanyLocalFactory(module, provider);
  }

  public static CompanyDao proxyProvideCompanyLocal(DatabaseModule instance,
      com.solvinia.pathmile.dao.CompanyDao companyDao) {
    return Preconditions.checkNotNull(instance.provideCompanyLocal(companyDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
