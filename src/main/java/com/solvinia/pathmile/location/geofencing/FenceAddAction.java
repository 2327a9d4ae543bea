package com.solvinia.pathmile.location.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.receivers.DrivingFenceReceiver;

import f.c.a.b.b.d_2;
import f.c.a.b.b.f.h_2;

/**
 * Builds and registers both driving fences, each with its own PendingIntent.
 */
final class FenceAddAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1<Context, kotlin.Unit> {
    public static final FenceAddAction INSTANCE = new FenceAddAction();

    FenceAddAction() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public kotlin.Unit invoke(Context context) {
        addFences(context);
        return kotlin.Unit.INSTANCE;
    }

    public final void addFences(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        // Without fine location permission nothing is registered, and no callback or log reports
        // it.
        if (e.h.e.a.a(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            f.c.a.b.b.f.a startGeofence = f.c.a.b.b.f.b.b(0);
            f.c.a.b.b.f.a endGeofence = f.c.a.b.b.f.b.a(0);
            Intent startFenceIntent = new Intent(context, DrivingFenceReceiver.class);
            Intent endFenceIntent = new Intent(context, DrivingFenceReceiver.class);
            // Both intents target the same receiver with no extras, so the distinct request codes
            // 1001 and 1002 are what keep them from resolving to one shared PendingIntent.
            PendingIntent startBroadcastIntent = PendingIntent.getBroadcast(context, 1001, startFenceIntent, 0);
            PendingIntent endBroadcastIntent = PendingIntent.getBroadcast(context, 1002, endFenceIntent, 0);
            d_2 client = f.c.a.b.b.a.a(context);
            h_2.a builder = new h_2.a();
            // The fence key given here is the key FenceQueryListener later finds in the state map.
            builder.a(DrivingFenceReceiver.Companion.getStartDrivingAction(), startGeofence, startBroadcastIntent);
            builder.a(DrivingFenceReceiver.Companion.getDuringDrivingAction(), endGeofence, endBroadcastIntent);
            h_2 request = builder.b();
            FenceAddLogger<Void> fenceAddLogger = FenceAddLogger.INSTANCE;
            client.u(request).addOnCompleteListener(fenceAddLogger);
        }
    }
}
