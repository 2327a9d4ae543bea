/*
 * Supplies the PathMileService endpoint object: get obtains a Retrofit from its provider and
 * passes it to NetworkModule.createPathMileService, null-checking the result. When wired to the
 * factories in this package, asking for the service runs the Retrofit, Gson, OkHttpClient and
 * Interceptor steps in turn.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.network.endpoints.PathMileService;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PathMileServiceProviderFactory implements Provider {
    private final NetworkModule module;

    private final Provider<Retrofit> retrofitProvider;

    public PathMileServiceProviderFactory(NetworkModule module,
                                          Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public PathMileService get() {
        // A Retrofit is requested on each call, and this class stores no service.
        return providePathMileService(module, retrofitProvider.get());
    }

    public static PathMileServiceProviderFactory create(NetworkModule module,
                                                        Provider<Retrofit> retrofitProvider) {
        return new PathMileServiceProviderFactory(module, retrofitProvider);
    }

    public static PathMileService providePathMileService(NetworkModule instance,
                                                         Retrofit retrofit) {
        PathMileService service = instance.createPathMileService(retrofit);
        Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
