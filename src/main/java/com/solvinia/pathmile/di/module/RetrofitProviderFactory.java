package com.solvinia.pathmile.di.module;

import com.google.gson.Gson;

import retrofit2.Retrofit;

/**
 * Builds Retrofit from Gson and the j.d0 client; both come from their providers.
 */
public final class RetrofitProviderFactory implements i.a.a {
    private final NetworkModule module;

    private final i.a.a<Gson> gsonProvider;

    private final i.a.a<j.d0> okHttpClientProvider;

    public RetrofitProviderFactory(NetworkModule module, i.a.a<Gson> gsonProvider,
                                   i.a.a<j.d0> okHttpClientProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(module, gsonProvider.get(), okHttpClientProvider.get());
    }

    public static RetrofitProviderFactory create(NetworkModule module, i.a.a<Gson> gsonProvider,
                                                 i.a.a<j.d0> okHttpClientProvider) {
        return new RetrofitProviderFactory(module, gsonProvider, okHttpClientProvider);
    }

    /**
     * A null Retrofit throws with the given message, so PathMileService is never built on null.
     */
    public static Retrofit provideRetrofit(NetworkModule instance, Gson gson, j.d0 client) {
        Retrofit retrofit = instance.createRetrofit(gson, client);
        g.a.b.c(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }
}
