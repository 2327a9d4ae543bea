/*
 * Adapts a Kotlin function to Android's LocationListener: each fix given to onLocationChanged is
 * passed straight to the stored callback. Status and provider enable or disable events are
 * accepted and ignored.
 */
package com.solvinia.pathmile.location.services;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackLocationListener implements LocationListener {
    private final Function1<Location, Unit> callback;

    public CallbackLocationListener(Function1<? super Location, Unit> callback) {
        // The wildcard type is narrowed here so that invoke can be called with a Location.
        this.callback = (Function1<Location, Unit>) callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.invoke(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
