/*
 * Supplies a LocationFenceManager: get takes a Context from its provider and asks
 * GeofencingModule.provideGeofencer, which constructs a new manager from it. Neither this class
 * nor that module keeps the result, so each get call on this factory yields a separate
 * LocationFenceManager.
 */
package com.solvinia.pathmile.di.module;

import android.content.Context;

import com.solvinia.pathmile.location.geofencing.LocationFenceManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeofencerProviderFactory implements Provider {
    private final GeofencingModule module;

    private final Provider<Context> contextProvider;

    public GeofencerProviderFactory(GeofencingModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LocationFenceManager get() {
        return provideGeofencer(module, contextProvider.get());
    }

    public static GeofencerProviderFactory create(GeofencingModule module,
                                                  Provider<Context> contextProvider) {
        return new GeofencerProviderFactory(module, contextProvider);
    }

    public static LocationFenceManager provideGeofencer(GeofencingModule instance,
                                                        Context context) {
        LocationFenceManager fenceManager = instance.provideGeofencer(context);
        // The check cannot fail with the module as written, because it returns a freshly
        // constructed object.
        Preconditions.checkNotNull(fenceManager, "Cannot return null from a non-@Nullable @Provides method");
        return fenceManager;
    }
}
