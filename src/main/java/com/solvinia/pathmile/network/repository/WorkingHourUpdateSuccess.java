/*
 * A singleton one-argument function that WorkingHourRepository.update passes to enqueueSafely as
 * its success handler, and it expects a UserSettings value.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.response.init.UserSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Success callback of a working hour update; the result is ignored.
final class WorkingHourUpdateSuccess extends Lambda implements Function1 {
    public static final WorkingHourUpdateSuccess INSTANCE = new WorkingHourUpdateSuccess();

    WorkingHourUpdateSuccess() {
        // The arity of 1 matches Function1.
        super(1);
    }

    public final void invoke(UserSettings it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        invoke((UserSettings) obj);
        return Unit.INSTANCE;
    }
}
