package com.solvinia.pathmile.geocode;

import kotlin.t;
import kotlin.z.c.l_2;
import kotlin.z.d.i_2;
import kotlin.z.d.j_2;

/**
 * Turns any failure into a null result for the wrapped callback, so callers cannot tell error
 * kinds apart.
 */
final class GeocodeErrorCallback extends j_2 implements l_2 {
    final l_2 $callback;

    @Override
    public Object invoke(Object obj) {
        invoke((Throwable) obj);
        return t.a;
    }

    GeocodeErrorCallback(l_2 callback) {
        super(1);
        this.$callback = callback;
    }

    public final void invoke(Throwable it) {
        i_2.g(it, "it");
        this.$callback.invoke(null);
    }
}
