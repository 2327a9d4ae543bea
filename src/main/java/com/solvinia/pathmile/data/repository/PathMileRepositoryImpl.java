/*
 * Implements the dao2 DrivingStatusDao over the dao-package DrivingStatusDao and also carries out
 * the logout teardown. Driving-status writes are queued on Anko's doAsync: an update deletes the
 * status of the given type and inserts the new one, a bulk insert adds a list, and
 * setDrivingEnabled changes the stored state for one type. logOut runs synchronously, cancelling
 * scheduled sync work and the resume alarm, clearing the number rounder, setting the token to an
 * empty string and wiping every table of the database.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.DrivingStatusDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;
import com.solvinia.pathmile.room.models.DrivingStatus;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.DriveResumeAlarm;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PathMileRepositoryImpl implements com.solvinia.pathmile.dao2.DrivingStatusDao {


    /**
     * Used by all driving-status operations; the database field is used only by logOut, to clear
     * it.
     */
    private DrivingStatusDao pathMileDao;

    private final PathmileDatabase pathmileDatabase;


    public PathMileRepositoryImpl(DrivingStatusDao pathMileDao, PathmileDatabase pathmileDatabase) {
        this.pathMileDao = pathMileDao;
        this.pathmileDatabase = pathmileDatabase;


    }

    // Replaces the stored status of the given type
    @Override
    public void updateDrivingStatus(DrivingStatus drivingStatus, int id) {

        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new UpdateDrivingStatusAction(drivingStatus, id));
    }

    /**
     * Delete by type comes before the insert so the new status replaces any stored one of that
     * type; the steps run separately, so a reader in between finds no status for that type.
     */
    private final class UpdateDrivingStatusAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<PathMileRepositoryImpl> receiver) {
            deleteDrivingStatus(this.id);
            DrivingStatusDao pathMileDao = PathMileRepositoryImpl.this.pathMileDao;
            pathMileDao.insert(this.drivingStatus);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        UpdateDrivingStatusAction(DrivingStatus drivingStatus, int id) {
            super(1);
            this.drivingStatus = drivingStatus;
            this.id = id;
        }

        private DrivingStatus drivingStatus;
        private int id;
    }

    @Override
    public void insertDrivingStatuses(List<DrivingStatus> driveStatuses) {

        // Queued with no delete beforehand, so statuses already stored stay unless the DAO insert
        // replaces them.
        AsyncKt.doAsync(this, null, new InsertDrivingStatusesAction(driveStatuses));
    }

    private final class InsertDrivingStatusesAction extends Lambda implements Function1 {

        public final void run(AnkoAsyncContext<PathMileRepositoryImpl> receiver) {
            DrivingStatusDao pathMileDao = PathMileRepositoryImpl.this.pathMileDao;
            pathMileDao.insertAll(this.driveStatuses);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        InsertDrivingStatusesAction(List<DrivingStatus> driveStatuses) {
            super(1);
            this.driveStatuses = driveStatuses;
        }

        private List<DrivingStatus> driveStatuses;

    }

    @Override
    public void setDrivingEnabled(boolean enabled, int id) {

        // Queued; only the stored state is changed, through updateStateByType, rather than the
        // whole status being replaced.
        AsyncKt.doAsync(this, null, new SetDrivingEnabledAction(enabled, id));
    }

    private final class SetDrivingEnabledAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<PathMileRepositoryImpl> receiver) {
            DrivingStatusDao pathMileDao = PathMileRepositoryImpl.this.pathMileDao;
            pathMileDao.updateStateByType(this.enabled, this.id);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        SetDrivingEnabledAction(boolean enabled, int id) {
            super(1);
            this.enabled = enabled;
            this.id = id;
        }

        private boolean enabled;
        private int id;

    }

    /**
     * Runs synchronously on the calling thread; the background update calls it as its first step.
     */
    public void deleteDrivingStatus(int id){

        pathMileDao.deleteByType(id);

    }

    @Override
    public void logOut(){

        // Scheduled work and the alarm are cancelled first, then in-memory and preference state is
        // reset, and the database is cleared last.
        WorkerScheduler.instance.cancelSyncDrive();
        WorkerScheduler.instance.cancelSynchronize();
        DriveResumeAlarm.INSTANCE.cancelAlarm();
        KeyboardHelper.NumberRounder.clear();
        AppPreferences.INSTANCE.setToken("");
        // Room's clearAllTables refuses to run on the main thread, so logOut must be called from a
        // background thread.
        pathmileDatabase.clearAllTables();
    }
}
