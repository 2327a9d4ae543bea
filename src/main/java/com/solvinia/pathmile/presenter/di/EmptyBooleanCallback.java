/*
 * A do-nothing one-argument callback that takes a Boolean and returns Unit; its shared INSTANCE is
 * passed where a completion callback is required but the result is ignored.
 */
package com.solvinia.pathmile.presenter.di;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyBooleanCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public static final EmptyBooleanCallback INSTANCE = new EmptyBooleanCallback();

    EmptyBooleanCallback() {
        super(1);
    }

    @Override
    public Unit invoke(Boolean value) {
        onChanged(value);
        return Unit.INSTANCE;
    }

    public final void onChanged(boolean value) {
    }
}
