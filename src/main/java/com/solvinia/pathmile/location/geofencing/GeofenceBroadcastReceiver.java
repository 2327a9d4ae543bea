/*
 * Receives the broadcasts for the location geofence set up by LocationFenceManager, decodes them
 * with GeofencingEvent, and calls KeyboardHelper.onGeofenceExit when the transition is 2. Every
 * other transition is ignored.
 */
package com.solvinia.pathmile.location.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;
import com.solvinia.pathmile.util.KeyboardHelper;

public final class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(intent, "intent");
        // fromIntent reads the extras placed in the broadcast by Play services; the code below
        // treats its result as non-null.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On error getErrorCode() is passed to GeofenceErrorMessages as the error code, and no
        // transition is examined.
        if (geofencingEvent.hasError()) {
            GeofenceErrorMessages errorMessages = GeofenceErrorMessages.INSTANCE;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(geofencingEvent, "geofencingEvent");
            errorMessages.getErrorMessage(context, geofencingEvent.getErrorCode());
        } else {
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(geofencingEvent, "geofencingEvent");
            // LocationFenceManager registers its geofence with transition type 2 only, so that is
            // the one value acted on here.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            // transition 2: the device left the geofence
            if (geofenceTransition == 2) {
                KeyboardHelper.INSTANCE.onGeofenceExit();
            }
        }
    }
}
