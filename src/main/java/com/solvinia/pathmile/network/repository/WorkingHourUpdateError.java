package com.solvinia.pathmile.network.repository;

import kotlin.t;
import kotlin.z.c.l_2;
import kotlin.z.d.i_2;
import kotlin.z.d.j_2;

// Error callback of a working hour update; the error is ignored.
final class WorkingHourUpdateError extends j_2 implements l_2 {
    /**
     * Single shared instance, since the callback holds no state.
     */
    public static final WorkingHourUpdateError INSTANCE = new WorkingHourUpdateError();

    WorkingHourUpdateError() {
        super(1);
    }

    public final void invoke(Throwable it) {
        i_2.g(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        // Generic entry point; the argument must be a Throwable or the cast throws.
        invoke((Throwable) obj);
        return t.a;
    }
}
