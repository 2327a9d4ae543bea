/*
 * A broadcast receiver that fills its three DAO fields from the application's component as soon as
 * it is constructed. The fields are public so that CreateDriveReceiverInjector can assign them.
 * onReceive checks that both of its arguments are non-null.
 */
package com.solvinia.pathmile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;

import kotlin.jvm.internal.Intrinsics;

public final class CreateDriveReceiver extends BroadcastReceiver {
    public LocationDao driveStore;
    public DriveRequestDao driveTracker;
    public UserSettingsDao tripStore;

    public CreateDriveReceiver() {
        // Android creates receivers through the no-argument constructor, so dependencies are
        // pulled here from the App singleton instead of being passed in.
        App.Companion.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
    }
}
