package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.local.repository.CompanyLocalRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider that builds a CompanyLocalRepository through DatabaseModule.provideCompanyLocal, using
 * the CompanyDao from its provider.
 */
public final class CompanyLocalFactory implements Provider<CompanyLocalRepository> {
  private final DatabaseModule module;

  private final Provider<com.solvinia.pathmile.local.dao.CompanyDao> provider;

  public CompanyLocalFactory(DatabaseModule module,
      Provider<com.solvinia.pathmile.local.dao.CompanyDao> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CompanyLocalRepository get() {
    // Each call fetches the DAO and returns a new repository.
    return proxyProvideCompanyLocal(module, provider.get());
  }

  public static CompanyLocalFactory create(DatabaseModule module,
      Provider<com.solvinia.pathmile.local.dao.CompanyDao> provider) {
    return new CompanyLocalFactory(module, provider);
  }

  public static CompanyLocalRepository proxyProvideCompanyLocal(DatabaseModule instance,
      com.solvinia.pathmile.local.dao.CompanyDao companyDao) {
    // The not-null check turns a null from the module into an exception.
    return Preconditions.checkNotNull(instance.provideCompanyLocal(companyDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
