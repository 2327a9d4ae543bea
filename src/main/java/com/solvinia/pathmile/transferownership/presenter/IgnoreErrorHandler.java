/*
 * Kotlin-style callback singleton that takes any Throwable and returns Unit without acting on it,
 * so INSTANCE can be passed wherever an error handler is required.
 */
package com.solvinia.pathmile.transferownership.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Error callback that ignores the failure.
final class IgnoreErrorHandler implements Function1<Throwable, Unit> {
    public static final IgnoreErrorHandler INSTANCE;

    IgnoreErrorHandler() {
    }

    @Override
    public Unit invoke(Throwable it) {
        return Unit.INSTANCE;
    }

    static {
        IgnoreErrorHandler instance = new IgnoreErrorHandler();
        INSTANCE = instance;
    }
}
