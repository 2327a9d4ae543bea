package com.solvinia.pathmile.geocode;

import com.solvinia.pathmile.network.response.geocode.GeocodeResponse;

import kotlin.t;
import kotlin.z.c.l_2;
import kotlin.z.d.i_2;
import kotlin.z.d.j_2;

/**
 * Passes a non-null body straight to the wrapped callback.
 */
final class GeocodeSuccessCallback extends j_2 implements l_2 {
    final l_2 $callback;

    /**
     * Body is never null here because enqueueSafely drops null bodies.
     */
    public final void deliver(GeocodeResponse geocodeResponse) {
        i_2.g(geocodeResponse, "body");
        this.$callback.invoke(geocodeResponse);
    }

    GeocodeSuccessCallback(l_2 callback) {
        super(1);
        this.$callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        deliver((GeocodeResponse) obj);
        return t.a;
    }
}
