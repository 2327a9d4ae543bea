/*
 * Produces an okhttp3 Interceptor from a Context and SharedPreferences via
 * NetworkModule.createAuthInterceptor and rejects null. OkHttpClientProviderFactory takes a
 * Provider of Interceptor, so this result reaches createHttpClient when the two are wired
 * together. Both inputs are drawn afresh on each get, so the SharedPreferences object is obtained
 * when the interceptor is built, not when the factory is made.
 */
package com.solvinia.pathmile.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * Supplies the Interceptor that createAuthInterceptor builds, not a preferences manager.
 */
public final class PreferencesManagerProviderFactory implements Provider {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    /**
     * Supplies the SharedPreferences handed to createAuthInterceptor next to the Context.
     */
    private final Provider<SharedPreferences> preferencesProvider;

    public PreferencesManagerProviderFactory(NetworkModule module,
                                             Provider<Context> contextProvider,
                                             Provider<SharedPreferences> preferencesProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Interceptor get() {
        // The Context is obtained before the SharedPreferences because Java evaluates arguments
        // left to right.
        return providePreferencesManager(module, contextProvider.get(), preferencesProvider.get());
    }

    public static PreferencesManagerProviderFactory create(NetworkModule module,
                                                           Provider<Context> contextProvider,
                                                           Provider<SharedPreferences> preferencesProvider) {
        return new PreferencesManagerProviderFactory(module, contextProvider, preferencesProvider);
    }

    public static Interceptor providePreferencesManager(NetworkModule instance, Context context,
                                                 SharedPreferences preferences) {
        Interceptor interceptor = instance.createAuthInterceptor(context, preferences);
        Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
        return interceptor;
    }
}
