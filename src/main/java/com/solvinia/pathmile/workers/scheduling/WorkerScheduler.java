/*
 * Schedules and cancels the app's two periodic WorkManager jobs, each under a unique name that
 * also serves as its tag. scheduleWorkers always enqueues the settings sync and adds the drive
 * sync only for subscribed users. The workers call the cancel methods themselves when they find
 * nothing to upload, and SyncScheduler forwards the same calls to the shared instance.
 */
package com.solvinia.pathmile.workers.scheduling;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.workers.SyncDriveWorker;
import com.solvinia.pathmile.workers.SynchronizeWorker;

import java.util.concurrent.TimeUnit;

public final class WorkerScheduler {
    public static final WorkerScheduler instance = new WorkerScheduler();
    /**
     * A second name for the same singleton, so both spellings refer to one scheduler.
     */
    public static final WorkerScheduler INSTANCE = instance;

    private WorkerScheduler() {
    }

    public final void cancelSyncDrive() {
        // Cancelling by unique name stops both the pending run and the future periodic runs of the
        // drive job.
        WorkManager.getInstance().cancelUniqueWork("sync-drive");
    }

    public final void cancelSynchronize() {
        WorkManager.getInstance().cancelUniqueWork("synchronize");
    }

    public final void scheduleSyncDrive() {
        Constraints.Builder constraintBuilder = new Constraints.Builder();
        // Drive uploads wait for a connected network; the synchronize job below sets no such
        // constraint.
        Constraints constraints = constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED).build();

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SyncDriveWorker.class, 15L, TimeUnit.MINUTES)
                .addTag("sync-drive")
                .setConstraints(constraints)
                .build();

        // REPLACE cancels any existing sync-drive schedule and enqueues this one, so repeated
        // calls leave a single job whose 15-minute period restarts from now.
        WorkManager.getInstance().enqueueUniquePeriodicWork("sync-drive", ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    public final void scheduleSynchronize() {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SynchronizeWorker.class, 15L, TimeUnit.MINUTES)
                .addTag("synchronize")
                .build();
        WorkManager.getInstance().enqueueUniquePeriodicWork("synchronize", ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    /**
     * Both periodic jobs: the settings upload, and the drive upload for subscribed users only.
     */
    public final void scheduleWorkers() {
        if (AppPreferences.INSTANCE.isSubscribed()) {
            scheduleSyncDrive();
        }
        scheduleSynchronize();
    }

    /**
     * The sync jobs under the names TrackingService and AuthInterceptor use.
     */
    public static final class SyncScheduler {
        private SyncScheduler() {
        }

        public static void scheduleSync() {
            instance.scheduleSyncDrive();
        }

        public static void stopSyncWorker() {
            instance.cancelSyncDrive();
        }

        public static void cancelSyncWorker() {
            instance.cancelSynchronize();
        }
    }
}
