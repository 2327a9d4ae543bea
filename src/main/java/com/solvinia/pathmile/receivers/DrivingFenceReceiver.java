package com.solvinia.pathmile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.util.KeyboardHelper;

import f.c.a.b.b.f.f_2;

import kotlin.z.d.g_2;
import kotlin.z.d.i_2;

/**
 * Reacts to awareness fence broadcasts by restarting drive detection when a driving fence fires.
 */
public final class DrivingFenceReceiver extends BroadcastReceiver {
    private static final String startDrivingAction;
    private static final String duringDrivingAction;
    public static final DrivingFenceReceiver.Companion Companion = new Companion((g_2)null);

    @Override
    public void onReceive(Context context, Intent intent) {
        i_2.g(context, "context");
        i_2.g(intent, "intent");
        // Pulls the fence state out of the broadcast intent.
        f_2 fenceState = f_2.C(intent);
        i_2.f(fenceState, "fenceState");
        String action = fenceState.S();
        // Both known fence keys lead to the same action. Any other key is ignored.
        if (i_2.c(action, startDrivingAction)) {
            // A state of 2 is the only state that starts detection; other states do nothing.
            if (fenceState.M() == 2) {
                KeyboardHelper.Companion.startDriveDetection();
            }
        } else if (i_2.c(action, duringDrivingAction) && fenceState.M() == 2) {
            KeyboardHelper.Companion.startDriveDetection();
        }
    }

    static {
        // These keys must match the keys used when the fences are registered, or no broadcast will
        // match either branch.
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
     * Static accessors that mirror the outer class's getters for Kotlin-style callers.
     */
    public static final class Companion {
        private Companion() {
        }

        // Takes Kotlin's default-constructor marker, which is always null.
        public Companion(g_2 marker) {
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
