/*
 * Re-registers the driving fences by removing both keys and, only after that removal succeeds,
 * adding them again through FenceAddAction with the captured Context. It is a no-argument function
 * object, and FenceCheckCallback calls reRegisterFences directly. A failed removal is neither
 * retried nor logged, so whatever fences existed are left as they were.
 */
package com.solvinia.pathmile.location.geofencing;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solvinia.pathmile.receivers.DrivingFenceReceiver;

import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;

final class FenceReregisterAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    final Context $context;

    FenceReregisterAction(Context context) {
        // Arity 0, matching invoke().
        super(0);
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public kotlin.Unit invoke() {
        reRegisterFences();
        return kotlin.Unit.INSTANCE;
    }

    public final void reRegisterFences() {
        FenceClient client = com.google.android.gms.awareness.Awareness.getFenceClient(this.$context);
        FenceUpdateRequest.Builder builder = new FenceUpdateRequest.Builder();
        builder.removeFence(DrivingFenceReceiver.Companion.getStartDrivingAction());
        builder.removeFence(DrivingFenceReceiver.Companion.getDuringDrivingAction());
        FenceUpdateRequest request = builder.build();
        // The add is chained inside this completion listener, so it never starts before the
        // removal has completed.
        client.updateFences(request).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override // com.google.android.gms.tasks.OnCompleteListener
            public final void onComplete(Task<Void> status) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(status, "status");
                if (status.isSuccessful()) {
                    // FenceAddAction still checks fine location permission, so this step can end
                    // without adding anything.
                    FenceAddAction.INSTANCE.addFences(FenceReregisterAction.this.$context);
                }
            }
        });
    }
}
