/*
 * Creates the Retrofit instance with NetworkModule.createRetrofit from a Gson and an OkHttpClient
 * and rejects a null result. It sits between the client factory and
 * PathMileServiceProviderFactory, which takes a Provider of Retrofit.
 */
package com.solvinia.pathmile.di.module;

import com.google.gson.Gson;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds Retrofit from Gson and the OkHttpClient; both come from their providers.
 */
public final class RetrofitProviderFactory implements Provider {
    private final NetworkModule module;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    public RetrofitProviderFactory(NetworkModule module, Provider<Gson> gsonProvider,
                                   Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit get() {
        // Gson is requested before the client. Because the client provider is called on every get,
        // each Retrofit may wrap a different OkHttpClient unless that provider reuses one.
        return provideRetrofit(module, gsonProvider.get(), okHttpClientProvider.get());
    }

    public static RetrofitProviderFactory create(NetworkModule module, Provider<Gson> gsonProvider,
                                                 Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitProviderFactory(module, gsonProvider, okHttpClientProvider);
    }

    public static Retrofit provideRetrofit(NetworkModule instance, Gson gson, OkHttpClient client) {
        Retrofit retrofit = instance.createRetrofit(gson, client);
        // A null from createRetrofit throws NullPointerException with this message.
        Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }
}
