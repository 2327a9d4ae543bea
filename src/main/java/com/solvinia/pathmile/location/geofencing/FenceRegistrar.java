package com.solvinia.pathmile.location.geofencing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.solvinia.pathmile.receivers.DrivingFenceReceiver;

import f.c.a.b.b.d_2;
import f.c.a.b.b.f.h_2;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the two driving fences, keyed by DrivingFenceReceiver's start and during actions,
 * registered.
 */
public final class FenceRegistrar {
    public static final FenceRegistrar INSTANCE = new FenceRegistrar();

    private FenceRegistrar() {
    }

    /**
     * The callback runs asynchronously with true only when the query finds both keys active; see
     * FenceQueryListener.
     */
    private final void queryFences(Context context, final List<String> fenceKeys, final kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        FenceQueryListener<Object> fenceQueryListener = new FenceQueryListener<>(fenceKeys, callback);
        Task<f.c.a.b.b.f.d_2> queryTask = f.c.a.b.b.a.a(context).t(f.c.a.b.b.f.c.C(fenceKeys));
        queryTask.addOnCompleteListener(fenceQueryListener);
    }

    /**
     * Queries the current fence state first and re-registers only when both fences are not found
     * active, so healthy fences are left alone.
     */
    public final void registerFences(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        FenceAddAction addFencesTask = FenceAddAction.INSTANCE;
        FenceReregisterAction rereregisterTask = new FenceReregisterAction(context);
        // FenceQueryListener expects exactly two active keys, so adding a key here needs a
        // matching change there.
        List<String> fences = Arrays.asList(new String[]{DrivingFenceReceiver.Companion.getStartDrivingAction(), DrivingFenceReceiver.Companion.getDuringDrivingAction()});
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fences, "fences");
        queryFences(context, fences, new FenceCheckCallback(rereregisterTask));
    }

    /**
     * Removal goes through the same u() call as registration; failures are only logged.
     */
    public final void unregisterFences(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        d_2 client = f.c.a.b.b.a.a(context);
        h_2.a builder = new h_2.a();
        builder.c(DrivingFenceReceiver.Companion.getStartDrivingAction());
        builder.c(DrivingFenceReceiver.Companion.getDuringDrivingAction());
        h_2 request = builder.b();
        FenceErrorLogger<Void> fenceErrorLogger = FenceErrorLogger.INSTANCE;
        client.u(request).addOnCompleteListener(fenceErrorLogger);
    }
}
