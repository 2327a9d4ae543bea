package com.solvinia.pathmile.di.module;

import android.content.Context;

/**
 * Supplies the j.d0 client built from a Context and the j.a0 that
 * PreferencesManagerProviderFactory returns.
 */
public final class OkHttpClientProviderFactory implements i.a.a {
    private final NetworkModule module;

    private final i.a.a<Context> contextProvider;

    private final i.a.a<j.a0> interceptorProvider;

    public OkHttpClientProviderFactory(NetworkModule module, i.a.a<Context> contextProvider,
                                       i.a.a<j.a0> interceptorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public j.d0 get() {
        // Both providers are asked on every call, so each get can build a client with a fresh
        // j.a0.
        return provideOkHttpClient(module, contextProvider.get(), interceptorProvider.get());
    }

    public static OkHttpClientProviderFactory create(NetworkModule module,
                                                     i.a.a<Context> contextProvider,
                                                     i.a.a<j.a0> interceptorProvider) {
        return new OkHttpClientProviderFactory(module, contextProvider, interceptorProvider);
    }

    /**
     * A null client throws with the given message before Retrofit is built on it.
     */
    public static j.d0 provideOkHttpClient(NetworkModule instance, Context context,
                                           j.a0 interceptor) {
        j.d0 client = instance.createHttpClient(context, interceptor);
        g.a.b.c(client, "Cannot return null from a non-@Nullable @Provides method");
        return client;
    }
}
