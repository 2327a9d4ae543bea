/*
 * Builds the OkHttpClient by passing a Context and an Interceptor to
 * NetworkModule.createHttpClient and rejecting a null client. The client feeds
 * RetrofitProviderFactory, which in turn feeds PathMileServiceProviderFactory, so this factory
 * sits in the middle of the network chain: Interceptor, then client, then Retrofit, then service.
 */
package com.solvinia.pathmile.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Supplies the OkHttpClient built from a Context and the Interceptor that
 * PreferencesManagerProviderFactory returns.
 */
public final class OkHttpClientProviderFactory implements Provider {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Interceptor> interceptorProvider;

    public OkHttpClientProviderFactory(NetworkModule module, Provider<Context> contextProvider,
                                       Provider<Interceptor> interceptorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // Both providers are asked on every call, so each get can build a client with a fresh
        // Interceptor.
        return provideOkHttpClient(module, contextProvider.get(), interceptorProvider.get());
    }

    /**
     * Equivalent to the constructor; the providers are stored but not called, so no client is
     * built until get runs.
     */
    public static OkHttpClientProviderFactory create(NetworkModule module,
                                                     Provider<Context> contextProvider,
                                                     Provider<Interceptor> interceptorProvider) {
        return new OkHttpClientProviderFactory(module, contextProvider, interceptorProvider);
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule instance, Context context,
                                           Interceptor interceptor) {
        // A null from createHttpClient throws NullPointerException with this message; the Context
        // and Interceptor are passed through here without checks.
        OkHttpClient client = instance.createHttpClient(context, interceptor);
        Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
        return client;
    }
}
