/*
 * Receives Awareness API fence callbacks and starts drive detection when either of two keyed
 * fences reports state code 2. The two keys are fixed string constants set in the static block.
 * Both the static getters and the Companion expose them, so code that registers fences can use the
 * same keys this receiver compares against. A callback with any other key or any other state is
 * ignored.
 */
package com.solvinia.pathmile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.util.KeyboardHelper;

import com.google.android.gms.awareness.fence.FenceState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DrivingFenceReceiver extends BroadcastReceiver {
    private static final String startDrivingAction;
    private static final String duringDrivingAction;
    public static final DrivingFenceReceiver.Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // FenceState.extract reads the fence result carried in the broadcast intent.
        FenceState fenceState = FenceState.extract(intent);
        Intrinsics.checkNotNullExpressionValue(fenceState, "fenceState");
        String action = fenceState.getFenceKey();
        // areEqual tolerates a null fence key, which simply matches neither constant.
        if (Intrinsics.areEqual(action, startDrivingAction)) {
            // Only state code 2 starts detection. For example, a start-driving callback that
            // reports state 1 does nothing.
            if (fenceState.getCurrentState() == 2) {
                KeyboardHelper.Companion.startDriveDetection();
            }
        } else if (Intrinsics.areEqual(action, duringDrivingAction) && fenceState.getCurrentState() == 2) {
            KeyboardHelper.Companion.startDriveDetection();
        }
    }

    static {
        // These strings must equal the keys used when the fences are registered, or no callback
        // will ever match either branch.
        startDrivingAction = "com.solvinia.pathmile.START_DRIVING_ACTION";
        duringDrivingAction = "com.solvinia.pathmile.DURING_DRIVING_ACTION";
    }

    public static final String getDuringDrivingAction() {
        return duringDrivingAction;
    }

    public static final String getStartDrivingAction() {
        return startDrivingAction;
    }

    /**
     * Mirrors the static getters so callers can also reach the fence keys through
     * DrivingFenceReceiver.Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        // Takes Kotlin's default-constructor marker, which is always null.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getStartDrivingAction() {
            return DrivingFenceReceiver.getStartDrivingAction();
        }

        public final String getDuringDrivingAction() {
            return DrivingFenceReceiver.getDuringDrivingAction();
        }
    }
}
