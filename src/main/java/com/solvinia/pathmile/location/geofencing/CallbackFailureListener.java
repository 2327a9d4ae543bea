/*
 * Failure listener for a Play services task. It records the exception in Crashlytics and then
 * reports false to the wrapped callback, so the caller learns of the failure only after it has
 * been logged.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class CallbackFailureListener implements OnFailureListener {
    final Function1 callback;

    CallbackFailureListener(Function1 callback) {
        this.callback = callback;
    }

    public final void onFailure(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        FirebaseCrashlytics.getInstance().recordException(it);
        this.callback.invoke(Boolean.FALSE);
    }
}
