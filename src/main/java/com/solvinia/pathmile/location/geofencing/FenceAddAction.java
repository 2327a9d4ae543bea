/*
 * Registers two Awareness activity fences, one keyed by the start-driving action and one by the
 * during-driving action, each delivering to DrivingFenceReceiver through its own broadcast
 * PendingIntent. It is a stateless singleton usable as a one-argument function on a Context, and
 * FenceReregisterAction also calls it directly after the fences are removed. The update is not
 * reported to any caller: FenceAddLogger only logs its outcome.
 */
package com.solvinia.pathmile.location.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.receivers.DrivingFenceReceiver;

import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;

final class FenceAddAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Context, kotlin.Unit> {
    public static final FenceAddAction INSTANCE = new FenceAddAction();

    FenceAddAction() {
        // Arity 1 for the Kotlin function base, matching invoke(Context).
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public kotlin.Unit invoke(Context context) {
        addFences(context);
        return kotlin.Unit.INSTANCE;
    }

    public final void addFences(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        // Without fine location permission the method returns silently, so nothing is registered
        // and nothing is logged.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            com.google.android.gms.awareness.fence.AwarenessFence startGeofence = com.google.android.gms.awareness.fence.DetectedActivityFence.starting(0);
            com.google.android.gms.awareness.fence.AwarenessFence endGeofence = com.google.android.gms.awareness.fence.DetectedActivityFence.during(0);
            Intent startFenceIntent = new Intent(context, DrivingFenceReceiver.class);
            Intent endFenceIntent = new Intent(context, DrivingFenceReceiver.class);
            // The two intents are identical, so the distinct request codes 1001 and 1002 are what
            // keep the two PendingIntents separate; with one shared code both fences would point
            // at the same PendingIntent.
            PendingIntent startBroadcastIntent = PendingIntent.getBroadcast(context, 1001, startFenceIntent, 0);
            PendingIntent endBroadcastIntent = PendingIntent.getBroadcast(context, 1002, endFenceIntent, 0);
            FenceClient client = com.google.android.gms.awareness.Awareness.getFenceClient(context);
            FenceUpdateRequest.Builder builder = new FenceUpdateRequest.Builder();
            // These keys must match the keys that FenceRegistrar queries and removes and that
            // FenceReregisterAction removes, or the presence check and removal would miss these
            // fences.
            builder.addFence(DrivingFenceReceiver.Companion.getStartDrivingAction(), startGeofence, startBroadcastIntent);
            builder.addFence(DrivingFenceReceiver.Companion.getDuringDrivingAction(), endGeofence, endBroadcastIntent);
            FenceUpdateRequest request = builder.build();
            FenceAddLogger<Void> fenceAddLogger = FenceAddLogger.INSTANCE;
            client.updateFences(request).addOnCompleteListener(fenceAddLogger);
        }
    }
}
