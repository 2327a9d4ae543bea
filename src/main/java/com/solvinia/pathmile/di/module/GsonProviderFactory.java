/*
 * Supplies the Gson instance from NetworkModule.createGson with no inputs beyond the module;
 * RetrofitProviderFactory in this package takes a Provider of Gson.
 */
package com.solvinia.pathmile.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonProviderFactory implements Provider {
    private final NetworkModule module;

    public GsonProviderFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return provideGson(module);
    }

    public static GsonProviderFactory create(NetworkModule module) {
        return new GsonProviderFactory(module);
    }

    public static Gson provideGson(NetworkModule instance) {
        Gson gson = instance.createGson();
        // A null Gson from the module throws NullPointerException with this message.
        Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
        return gson;
    }
}
