package com.solvinia.pathmile.di.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Supplies the j.a0 that createAuthInterceptor builds, not a preferences manager.
 */
public final class PreferencesManagerProviderFactory implements i.a.a {
    private final NetworkModule module;

    private final i.a.a<Context> contextProvider;

    private final i.a.a<SharedPreferences> preferencesProvider;

    public PreferencesManagerProviderFactory(NetworkModule module,
                                             i.a.a<Context> contextProvider,
                                             i.a.a<SharedPreferences> preferencesProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public j.a0 get() {
        // Context and SharedPreferences are taken from their providers on every call.
        return providePreferencesManager(module, contextProvider.get(), preferencesProvider.get());
    }

    public static PreferencesManagerProviderFactory create(NetworkModule module,
                                                           i.a.a<Context> contextProvider,
                                                           i.a.a<SharedPreferences> preferencesProvider) {
        return new PreferencesManagerProviderFactory(module, contextProvider, preferencesProvider);
    }

    /**
     * The result is passed to OkHttpClientProviderFactory; a null value throws here with the given
     * message.
     */
    public static j.a0 providePreferencesManager(NetworkModule instance, Context context,
                                                 SharedPreferences preferences) {
        j.a0 interceptor = instance.createAuthInterceptor(context, preferences);
        g.a.b.c(interceptor, "Cannot return null from a non-@Nullable @Provides method");
        return interceptor;
    }
}
