/*
 * A singleton one-argument function that WorkingHourRepository.update passes to enqueueSafely as
 * its error handler.
 */
package com.solvinia.pathmile.network.repository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Error callback of a working hour update; the error is ignored.
final class WorkingHourUpdateError extends Lambda implements Function1 {
    public static final WorkingHourUpdateError INSTANCE = new WorkingHourUpdateError();

    WorkingHourUpdateError() {
        // The 1 declares the function's arity, which matches Function1.
        super(1);
    }

    public final void invoke(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Throwable) obj);
        return Unit.INSTANCE;
    }
}
