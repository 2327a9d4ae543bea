/*
 * Builds the "lat,lng" query, calls the geocode endpoint through enqueueSafely, and sends both
 * outcomes to the one callback through the success and error wrappers.
 */
package com.solvinia.pathmile.geocode;

import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.geocode.GeocodeResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reverse geocoding through {@link PathMileService#getGeocode}; the callback
 * receives null when the request fails.
 */
public final class GeocodeHelper {
    public static final GeocodeHelper INSTANCE = new GeocodeHelper();

    private GeocodeHelper() {
    }

    public static void reverseGeocode(PathMileService pathMileService, double latitude, double longitude, Function1<? super GeocodeResponse, Unit> callback) {
        Intrinsics.checkNotNullParameter(pathMileService, "service");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The query uses Java's default double-to-string form; for example 51.5 and -0.12 give
        // "51.5,-0.12".
        RxExtensionsKt.enqueueSafely(pathMileService.getGeocode(latitude + "," + longitude), new GeocodeSuccessCallback(callback), new GeocodeErrorCallback(callback));
    }
}
