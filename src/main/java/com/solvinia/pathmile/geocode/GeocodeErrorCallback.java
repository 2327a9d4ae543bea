/*
 * Adapts the error side of a geocode request to the caller's single callback by sending null in
 * place of the throwable.
 */
package com.solvinia.pathmile.geocode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GeocodeErrorCallback extends Lambda implements Function1 {
    final Function1 $callback;

    @Override
    public Object invoke(Object obj) {
        invoke((Throwable) obj);
        return Unit.INSTANCE;
    }

    GeocodeErrorCallback(Function1 callback) {
        super(1);
        this.$callback = callback;
    }

    /**
     * The throwable is dropped, so callers tell failure apart from success only by the null
     * response.
     */
    public final void invoke(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.$callback.invoke(null);
    }
}
