/*
 * Success listener that ignores the task's Void result and reports true to the wrapped callback;
 * LocationFenceManager pairs it with CallbackFailureListener when adding a geofence.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

final class CallbackSuccessListener<TResult> implements OnSuccessListener<Void> {
    final Function1 callback;

    CallbackSuccessListener(Function1 callback) {
        this.callback = callback;
    }

    public final void onSuccess(Void obj) {
        this.callback.invoke(Boolean.TRUE);
    }
}
