/*
 * Entry point for the driving fences. registerFences queries the two fence keys and, through
 * FenceQueryListener and FenceCheckCallback, re-registers them only when the query does not report
 * both in the expected state; unregisterFences removes both keys. All work runs asynchronously on
 * Play services tasks, so both methods return before any fence changes.
 */
package com.solvinia.pathmile.location.geofencing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.solvinia.pathmile.receivers.DrivingFenceReceiver;

import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;

import java.util.Arrays;
import java.util.List;

public final class FenceRegistrar {
    public static final FenceRegistrar INSTANCE = new FenceRegistrar();
    /**
     * Both static fields refer to the same object; the class has no state and every method is
     * static.
     */
    public static final FenceRegistrar instance = INSTANCE;

    private FenceRegistrar() {
    }

    private static void queryFences(Context context, final List<String> fenceKeys, final kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        // The listener is attached after the query task exists, and a Task still delivers its
        // completion to a listener added after it has finished.
        FenceQueryListener<Object> fenceQueryListener = new FenceQueryListener<>(fenceKeys, callback);
        Task<com.google.android.gms.awareness.fence.FenceQueryResponse> queryTask = com.google.android.gms.awareness.Awareness.getFenceClient(context).queryFences(com.google.android.gms.awareness.fence.FenceQueryRequest.forFences(fenceKeys));
        queryTask.addOnCompleteListener(fenceQueryListener);
    }

    public static void registerFences(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        FenceAddAction addFencesTask = FenceAddAction.INSTANCE;
        FenceReregisterAction rereregisterTask = new FenceReregisterAction(context);
        // The order of the keys does not matter to the check, which only counts matching keys.
        List<String> fences = Arrays.asList(new String[]{DrivingFenceReceiver.Companion.getStartDrivingAction(), DrivingFenceReceiver.Companion.getDuringDrivingAction()});
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fences, "fences");
        // If the query itself fails, FenceQueryListener never calls this callback, so no
        // re-registration happens on that path.
        queryFences(context, fences, new FenceCheckCallback(rereregisterTask));
    }

    /**
     * Removal goes through the same updateFences() call as registration; failures are only logged.
     */
    public static void unregisterFences(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        FenceClient client = com.google.android.gms.awareness.Awareness.getFenceClient(context);
        FenceUpdateRequest.Builder builder = new FenceUpdateRequest.Builder();
        builder.removeFence(DrivingFenceReceiver.Companion.getStartDrivingAction());
        builder.removeFence(DrivingFenceReceiver.Companion.getDuringDrivingAction());
        FenceUpdateRequest request = builder.build();
        FenceErrorLogger<Void> fenceErrorLogger = FenceErrorLogger.INSTANCE;
        client.updateFences(request).addOnCompleteListener(fenceErrorLogger);
    }
}
