/*
 * Creates a fresh LocationFenceManager from the given Context on every call and keeps no instance
 * of its own.
 */
package com.solvinia.pathmile.di.module;

import android.content.Context;

import com.solvinia.pathmile.location.geofencing.LocationFenceManager;

public final class GeofencingModule {
    public final LocationFenceManager provideGeofencer(Context context) {
        return new LocationFenceManager(context);
    }
}
