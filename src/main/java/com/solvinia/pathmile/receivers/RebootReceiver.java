package com.solvinia.pathmile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.util.KeyboardHelper;

import kotlin.z.d.i_2;

/**
 * Restarts drive detection after the device reboots.
 */
public final class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        i_2.g(context, "context");
        i_2.g(intent, "intent");
        // Any other action that reaches this receiver is ignored.
        if (i_2.c(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            KeyboardHelper.Companion.startDriveDetection();
        }
    }
}
