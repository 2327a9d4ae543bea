/*
 * Turns drive detection back on whenever its broadcast arrives, without reading anything from the
 * intent. It sets the local preference and the auto-start setting, registers fences, enables
 * driving in the repository and starts detection. It then tells the server, but only when a
 * network is available. Last, it cancels the pending DriveResumeAlarm.
 */
package com.solvinia.pathmile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.DriveResumeAlarm;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.solvinia.pathmile.location.geofencing.FenceRegistrar;
import com.solvinia.pathmile.navigation.myTrips.driveDetection.DriveDetectionToggler;

import kotlin.jvm.internal.Intrinsics;

public final class ResumeDriveDetectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Local settings are switched on first, before fences are registered and detection starts.
        AppPreferences.INSTANCE.setDriveDetection(true);
        App.Companion.getInstance().getUserSettingsRepository().setAutoStartEnabled(true);
        FenceRegistrar.instance.registerFences(context);
        App.Companion.getInstance().requirePathMileRepository().setDrivingEnabled(true, 3);
        KeyboardHelper.Companion.startDriveDetection();
        // When offline the server call is skipped, but the local steps above have already run, so
        // local state ends up enabled either way.
        if (NetworkUtils.INSTANCE.isNetworkAvailable()) {
            DriveDetectionToggler.INSTANCE.setDriveDetection(App.Companion.getInstance().getPathMileService(), true);
        }
        // The alarm is cancelled only after every enabling step has been issued.
        DriveResumeAlarm.INSTANCE.cancelAlarm();
    }
}
