/*
 * Periodic background job that uploads pending drive requests for a signed-in user. While the
 * local DAO still counts drive requests, it starts an upload through the network repository; once
 * the count reaches zero, it cancels its own unique "sync-drive" work. Its two repositories are
 * filled by the app component during construction or through SyncDriveWorkerInjector, and every
 * run reports success.
 */
package com.solvinia.pathmile.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler;

import javax.inject.Inject;

public final class SyncDriveWorker extends Worker {

    @Inject public DriveRequestDao driveRepository;

    @Inject public IDriveRepository networkDriveRepository;

    public SyncDriveWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        App.Companion.getApp().getAppComponent().inject(this);
    }

    @Override
    public ListenableWorker.Result doWork() {
        CharSequence token = AppPreferences.INSTANCE.getToken();
        // A null or empty token means no user is signed in; the run then does nothing but still
        // reports success.
        boolean isUserAuthenticated = token != null && token.length() != 0;
        if (isUserAuthenticated) {
            if (driveRepository.countDriveRequests() > 0) {
                networkDriveRepository.add();
            } else {
                WorkerScheduler.instance.cancelSyncDrive();
            }
        }

        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }
}
