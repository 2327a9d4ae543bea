package com.solvinia.pathmile.di.module;

import android.content.Context;

import com.solvinia.pathmile.location.geofencing.LocationFenceManager;

/**
 * Supplies a LocationFenceManager, which GeofencingModule builds anew on every get call.
 */
public final class GeofencerProviderFactory implements i.a.a {
    private final GeofencingModule module;

    private final i.a.a<Context> contextProvider;

    public GeofencerProviderFactory(GeofencingModule module, i.a.a<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LocationFenceManager get() {
        return provideGeofencer(module, contextProvider.get());
    }

    public static GeofencerProviderFactory create(GeofencingModule module,
                                                  i.a.a<Context> contextProvider) {
        return new GeofencerProviderFactory(module, contextProvider);
    }

    /**
     * Delegates to GeofencingModule and throws with the given message if the result is null.
     */
    public static LocationFenceManager provideGeofencer(GeofencingModule instance,
                                                        Context context) {
        LocationFenceManager fenceManager = instance.provideGeofencer(context);
        g.a.b.c(fenceManager, "Cannot return null from a non-@Nullable @Provides method");
        return fenceManager;
    }
}
