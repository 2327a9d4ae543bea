/*
 * Maps a geofencing error code to a localized message from the app's string resources. Codes 1000,
 * 1001 and 1002 each have their own string, and every other code falls back to the unknown-error
 * string. It is a stateless singleton that reads resources from the Context passed on each call.
 */
package com.solvinia.pathmile.location.geofencing;

import android.content.Context;
import android.content.res.Resources;

import com.solvinia.pathmile.R;

public final class GeofenceErrorMessages {
    public static final GeofenceErrorMessages INSTANCE = new GeofenceErrorMessages();

    private GeofenceErrorMessages() {
    }

    public final String getErrorMessage(Context context, int errorCode) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        Resources mResources = context.getResources();
        String string;
        // For example, code 1001 returns the too-many-geofences string, while 0 or any other
        // unlisted code returns the unknown-error string; each branch checks its string for null
        // before it is returned.
        switch (errorCode) {
            case 1000:
                string = mResources.getString(R.string.geofence_not_available);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(string, "mResources.getString(R.s…g.geofence_not_available)");
                break;
            case 1001:
                string = mResources.getString(R.string.geofence_too_many_geofences);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(string, "mResources.getString(R.s…fence_too_many_geofences)");
                break;
            case 1002:
                string = mResources.getString(R.string.geofence_too_many_pending_intents);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(string, "mResources.getString(R.s…too_many_pending_intents)");
                break;
            default:
                string = mResources.getString(R.string.unknown_geofence_error);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(string, "mResources.getString(R.s…g.unknown_geofence_error)");
                break;
        }
        return string;
    }
}
