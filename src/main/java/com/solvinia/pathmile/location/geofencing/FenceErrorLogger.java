/*
 * Completion listener for fence removal that records the failure cause in Crashlytics and stays
 * silent on success; FenceRegistrar.unregisterFences uses it as a shared singleton.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

final class FenceErrorLogger<TResult> implements OnCompleteListener<Void> {
    public static final FenceErrorLogger INSTANCE = new FenceErrorLogger<>();

    FenceErrorLogger() {
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<Void> status) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(status, "status");
        if (!status.isSuccessful()) {
            Exception exception = status.getException();
            // getException() can return null, so this check keeps recordException from being
            // called with null and leaves such a failure unrecorded.
            if (exception != null) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }
}
