/*
 * Implements the dao2 UserRegionsDao over the dao-package UserRegionsDao for the user's regions.
 * Clearing and inserting run on the calling thread, while updating, renaming and deleting a region
 * are each queued on Anko's doAsync as an inner Function1 that reads the DAO field when it runs.
 * getUserRegionsLiveData returns the DAO's LiveData unchanged, and get returns a list read once on
 * the caller's thread.
 */
package com.solvinia.pathmile.data.repository;

import androidx.lifecycle.LiveData;

import com.solvinia.pathmile.dao.UserRegionsDao;
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserRegionsRepositoryImpl implements com.solvinia.pathmile.dao2.UserRegionsDao {

    private UserRegionsDao userRegionsDao;

    public UserRegionsRepositoryImpl(UserRegionsDao userRegionsDao) {
        this.userRegionsDao = userRegionsDao;
    }

    @Override
    public void deleteAllUserRegions(){

        // Synchronous; insertUserRegions does not call it, so inserting a list adds to what is
        // already stored instead of replacing it.
        userRegionsDao.clearRegions();
    }


    @Override
    public void insertUserRegion(UserRegionsResponse userRegion){

        userRegionsDao.insertRegion(userRegion);
    }

    @Override
    public void insertUserRegions(List<UserRegionsResponse> userRegions) {

        userRegionsDao.insertRegions(userRegions);
    }

    /**
     * Queued, so a get() made right after this returns may still give the region as it was before.
     */
    @Override
    public void updateUserRegion(UserRegionsResponse userRegion) {

        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new UpdateUserRegionAction(userRegion));
    }

    /**
     * Inner arity-one Function1; it takes the DAO from the repository when run, and invoke returns
     * Unit.INSTANCE as a Unit-returning Kotlin lambda must.
     */
    private final class UpdateUserRegionAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<UserRegionsRepositoryImpl> receiver) {
            UserRegionsDao userRegionsDao = UserRegionsRepositoryImpl.this.userRegionsDao;
            userRegionsDao.updateRegion(this.userRegion);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        UpdateUserRegionAction(UserRegionsResponse userRegion) {
            super(1);
            this.userRegion = userRegion;
        }

        private UserRegionsResponse userRegion;
    }

    @Override
    public void updateUserRegionName(int id, String name){

        // Only the id and the new name are carried to the action, so no region object is needed to
        // rename one.
        AsyncKt.doAsync(this, null, new UpdateUserRegionNameAction(id,name));

    }

    private final class UpdateUserRegionNameAction extends Lambda implements Function1 {

        public final void run(AnkoAsyncContext<UserRegionsRepositoryImpl> receiver) {
            UserRegionsDao userRegionsDao = UserRegionsRepositoryImpl.this.userRegionsDao;
            userRegionsDao.updateRegionName(this.regionId, this.updatedName);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        UpdateUserRegionNameAction(int regionId, String updatedName) {
            super(1);
            this.regionId = regionId;
            this.updatedName = updatedName;
        }

        private int regionId;
        private String updatedName;
    }


    @Override
    public LiveData<List<UserRegionsResponse>> getUserRegionsLiveData(){
        // Passes the DAO's LiveData straight through; nothing is read on this call.
        return userRegionsDao.getRegionsLiveData();
    }

    @Override
    public void deleteUserRegion(UserRegionsResponse userRegion){
        // Queued with the same object that was passed in, so any change to it before the task runs
        // is what the DAO receives.
        AsyncKt.doAsync(this, null, new DeleteUserRegionAction(userRegion));
    }

    private final class DeleteUserRegionAction extends Lambda implements Function1 {

        DeleteUserRegionAction(UserRegionsResponse userRegion) {
            super(1);
            this.userRegion = userRegion;
        }

        public final void run(AnkoAsyncContext<UserRegionsRepositoryImpl> receiver) {
            UserRegionsDao userRegionsDao = UserRegionsRepositoryImpl.this.userRegionsDao;
            userRegionsDao.deleteRegion(this.userRegion);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        private UserRegionsResponse userRegion;
    }


    @Override
    public List<UserRegionsResponse> get(){

        // Reads on the calling thread and returns the DAO's list as it is.
        return userRegionsDao.get();
    }
}
