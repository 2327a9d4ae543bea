/*
 * Failure listener that reports false to the wrapped callback without recording the exception
 * anywhere; the exception only goes through a non-null check.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class FailureCallbackListener implements OnFailureListener {
    final Function1 callback;

    FailureCallbackListener(Function1 callback) {
        this.callback = callback;
    }

    public final void onFailure(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        this.callback.invoke(Boolean.FALSE);
    }
}
