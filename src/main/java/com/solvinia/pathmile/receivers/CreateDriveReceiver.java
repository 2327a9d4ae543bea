package com.solvinia.pathmile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;

import kotlin.z.d.i_2;

/**
 * The three DAO fields are filled by dependency injection when the receiver is constructed.
 */
public final class CreateDriveReceiver extends BroadcastReceiver {
    public LocationDao driveStore;
    public DriveRequestDao driveTracker;
    public UserSettingsDao tripStore;

    public CreateDriveReceiver() {
        // Injection happens in the constructor, so App must already be initialised before Android
        // creates this receiver.
        App.Companion.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        i_2.g(context, "context");
        i_2.g(intent, "intent");
    }
}
