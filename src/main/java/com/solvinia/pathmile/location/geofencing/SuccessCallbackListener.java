/*
 * Success listener that reports true to the wrapped callback; LocationFenceManager.removeGeofences
 * pairs it with FailureCallbackListener.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

final class SuccessCallbackListener<TResult> implements OnSuccessListener<Void> {
    final Function1 callback;

    SuccessCallbackListener(Function1 callback) {
        this.callback = callback;
    }

    public final void onSuccess(Void obj) {
        this.callback.invoke(Boolean.TRUE);
    }
}
