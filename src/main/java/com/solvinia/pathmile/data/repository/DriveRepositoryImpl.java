/*
 * Implements DriveRequestDao over DriveDao: reading, counting, inserting and deleting a single
 * request run synchronously on the caller's thread, while deleting by tag is queued with Anko's
 * doAsync and returns at once.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.DriveDao;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.network.response.drive.DriveRequest;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DriveRepositoryImpl implements DriveRequestDao {

    private DriveDao driveDao;

    public DriveRepositoryImpl(DriveDao driveDao) {
        this.driveDao = driveDao;
    }

    @Override
    public List<DriveRequest> getDriveRequests() {
        return driveDao.getAllDriveRequests();
    }

    @Override
    public void deleteDriveRequest(DriveRequest drive) {

        driveDao.deleteDriveRequest(drive);
    }

    @Override
    public void insertDriveRequest(DriveRequest drive) {

        driveDao.insertDriveRequest(drive);
    }

    @Override
    public int countDriveRequests() {
        return driveDao.countDriveRequests();

    }

    /**
     * The argument, named localId, is passed to deleteDriveRequestsByKey later, so
     * countDriveRequests called right after this returns may still include the requests being
     * removed.
     */
    @Override
    public void deleteDriveRequestsByTag(String localId) {

        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new DeleteDriveRequestsAction(localId));
    }

    /**
     * Inner arity-one Function1; it reads driveDao from the repository when run, and invoke
     * returns Unit.INSTANCE as a Unit-returning Kotlin lambda must.
     */
    private final class DeleteDriveRequestsAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<DriveRepositoryImpl> receiver) {
            DriveDao driveDao = DriveRepositoryImpl.this.driveDao;
            driveDao.deleteDriveRequestsByKey(this.localId);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        DeleteDriveRequestsAction(String localId) {
            super(1);
            this.localId = localId;
        }

        private String localId;
    }
}
