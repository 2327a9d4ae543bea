package com.solvinia.pathmile.geocode;

import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.geocode.GeocodeResponse;

import kotlin.t;
import kotlin.z.c.l_2;
import kotlin.z.d.i_2;

/**
 * Reverse geocoding through {@link PathMileService#getGeocode}; the callback
 * receives null when the request fails.
 */
public final class GeocodeHelper {
    public static final GeocodeHelper INSTANCE = new GeocodeHelper();

    private GeocodeHelper() {
    }

    public final void reverseGeocode(PathMileService pathMileService, double latitude, double longitude, l_2<? super GeocodeResponse, t> callback) {
        i_2.g(pathMileService, "service");
        i_2.g(callback, "callback");
        // Coordinates are sent as "lat,lng" using Java's default double formatting, for example
        // "51.5,-0.12".
        RxExtensionsKt.enqueueSafely(pathMileService.getGeocode(latitude + "," + longitude), new GeocodeSuccessCallback(callback), new GeocodeErrorCallback(callback));
    }
}
