/*
 * Shared singleton error callback that takes a Throwable and does nothing except reject null, so
 * any failure passed to it is discarded without a trace.
 */
package com.solvinia.pathmile.screens.settings.drivedetection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class OnErrorNoop extends Lambda implements Function1 {
    public static final OnErrorNoop INSTANCE = new OnErrorNoop();

    @Override
    public Object invoke(Object o) {
        invoke((Throwable) o);
        return Unit.INSTANCE;
    }

    OnErrorNoop() {
        super(1);
    }

    public final void invoke(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
}
