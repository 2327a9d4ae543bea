/*
 * Stateless shared failure listener that only records the exception in Crashlytics; no caller
 * callback is notified, so code that attaches it gets no signal of the failure.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;

final class FailureLogger implements OnFailureListener {
    public static final FailureLogger INSTANCE = new FailureLogger();

    FailureLogger() {
    }

    public final void onFailure(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        FirebaseCrashlytics.getInstance().recordException(it);
    }
}
