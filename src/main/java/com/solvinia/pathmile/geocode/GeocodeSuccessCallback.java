/*
 * Adapts the success side of a geocode request by passing the response body straight to the
 * caller's callback.
 */
package com.solvinia.pathmile.geocode;

import com.solvinia.pathmile.network.response.geocode.GeocodeResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GeocodeSuccessCallback extends Lambda implements Function1 {
    final Function1 $callback;

    /**
     * enqueueSafely only calls success with a non-null body, so the null check here holds on that
     * path.
     */
    public final void deliver(GeocodeResponse geocodeResponse) {
        Intrinsics.checkNotNullParameter(geocodeResponse, "body");
        this.$callback.invoke(geocodeResponse);
    }

    GeocodeSuccessCallback(Function1 callback) {
        super(1);
        this.$callback = callback;
    }

    /**
     * Kotlin's untyped Function1 entry point casts the argument and returns Unit.
     */
    @Override
    public Object invoke(Object obj) {
        deliver((GeocodeResponse) obj);
        return Unit.INSTANCE;
    }
}
