package com.solvinia.pathmile.location.geofencing;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solvinia.pathmile.receivers.DrivingFenceReceiver;

import f.c.a.b.b.d_2;
import f.c.a.b.b.f.h_2;

/**
 * Removes both driving fences and adds them again, holding the context until the removal
 * completes.
 */
final class FenceReregisterAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    final Context $context;

    FenceReregisterAction(Context context) {
        super(0);
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public kotlin.Unit invoke() {
        reRegisterFences();
        return kotlin.Unit.INSTANCE;
    }

    public final void reRegisterFences() {
        d_2 client = f.c.a.b.b.a.a(this.$context);
        h_2.a builder = new h_2.a();
        builder.c(DrivingFenceReceiver.Companion.getStartDrivingAction());
        builder.c(DrivingFenceReceiver.Companion.getDuringDrivingAction());
        h_2 request = builder.b();
        client.u(request).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override // com.google.android.gms.tasks.OnCompleteListener
            public final void onComplete(Task<Void> status) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(status, "status");
                // Fences are added again only after the removal completes on the success branch;
                // otherwise nothing is re-added.
                if (status.s()) {
                    FenceAddAction.INSTANCE.addFences(FenceReregisterAction.this.$context);
                }
            }
        });
    }
}
