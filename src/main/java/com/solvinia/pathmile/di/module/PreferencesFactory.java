/*
 * Supplies SharedPreferences by taking the Application from the provider and passing it to
 * PreferencesModule.providePreferences, which returns the default shared preferences for that
 * context.
 */
package com.solvinia.pathmile.di.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesFactory implements Provider<SharedPreferences> {
  private final PreferencesModule module;

  private final Provider<Application> provider;

  public PreferencesFactory(PreferencesModule module, Provider<Application> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SharedPreferences get() {
    // The Application is fetched again on each call; repeated calls hand back whatever preferences
    // object the platform returns for it.
    return proxyProvidePreferences(module, provider.get());
  }

  public static PreferencesFactory create(PreferencesModule module,
      Provider<Application> provider) {
    return new PreferencesFactory(module, provider);
  }

  public static SharedPreferences proxyProvidePreferences(PreferencesModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.providePreferences(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
