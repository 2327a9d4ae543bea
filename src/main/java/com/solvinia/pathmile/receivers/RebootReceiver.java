/*
 * Starts drive detection again after the device finishes booting and ignores broadcasts with any
 * other action.
 */
package com.solvinia.pathmile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.util.KeyboardHelper;

import kotlin.jvm.internal.Intrinsics;

public final class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Compares against the literal boot-completed action string, and a null action counts as
        // no match.
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            KeyboardHelper.Companion.startDriveDetection();
        }
    }
}
