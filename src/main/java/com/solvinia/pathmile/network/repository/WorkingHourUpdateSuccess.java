package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.response.init.UserSettings;

import kotlin.t;
import kotlin.z.c.l_2;
import kotlin.z.d.i_2;
import kotlin.z.d.j_2;

// Success callback of a working hour update; the result is ignored.
final class WorkingHourUpdateSuccess extends j_2 implements l_2 {
    /**
     * Single shared instance, since the callback holds no state.
     */
    public static final WorkingHourUpdateSuccess INSTANCE = new WorkingHourUpdateSuccess();

    WorkingHourUpdateSuccess() {
        super(1);
    }

    public final void invoke(UserSettings it) {
        i_2.g(it, "it");
    }

    @Override
    public Object invoke(Object obj) {
        // Generic Kotlin function entry point; the argument must be a UserSettings or the cast
        // throws ClassCastException.
        invoke((UserSettings) obj);
        return t.a;
    }
}
