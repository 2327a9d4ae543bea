/*
 * Completion listener for fence updates that writes a debug line on success and logs the task's
 * exception as an error otherwise; it keeps no state, so the single INSTANCE is shared.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class FenceAddLogger<TResult> implements OnCompleteListener<Void> {
    public static final FenceAddLogger INSTANCE = new FenceAddLogger<>();

    FenceAddLogger() {
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<Void> status) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(status, "status");
        if (status.isSuccessful()) {
            timber.log.Timber.d("success");
        } else {
            timber.log.Timber.e(status.getException());
        }
    }
}
