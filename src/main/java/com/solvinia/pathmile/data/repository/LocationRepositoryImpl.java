/*
 * Implements the dao2 LocationDao over the dao-package LocationDao, which holds last locations and
 * temporary locations. Queries and the direct delete run on the calling thread; the other writes
 * are queued on Anko's doAsync and return before they happen. updateLastLocation is a replace done
 * as a delete and then an insert inside one background task, reusing deleteTemporaryLocations,
 * which removes a last location by id.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.LocationDao;
import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.TemporaryLocations;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LocationRepositoryImpl implements com.solvinia.pathmile.dao2.LocationDao {


    /**
     * Shared by the synchronous queries and by every background action, which reach it through the
     * enclosing instance.
     */
    private LocationDao locationDao;

    public LocationRepositoryImpl(LocationDao locationDao) {

        this.locationDao = locationDao;
    }

    /**
     * Returns immediately; a getLastLocation(id) made right after may find the old row or no row
     * at all, since the delete and insert run later.
     */
    @Override
    public void updateLastLocation(LastLocation lastLocation, int id) {

        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new UpdateLastLocationAction(id, lastLocation));
    }

    private final class UpdateLastLocationAction extends Lambda implements Function1 {

        /**
         * The delete runs before the insert so the new row replaces the one stored under this id;
         * the two calls are not wrapped in a transaction here, so a reader between them finds no
         * row.
         */
        public final void run(AnkoAsyncContext<LocationRepositoryImpl> receiver) {
            LocationRepositoryImpl.this.deleteTemporaryLocations(this.id);
            LocationDao locationDao = LocationRepositoryImpl.this.locationDao;
            locationDao.insertLastLocation(this.lastLocation);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        UpdateLastLocationAction(int id, LastLocation lastLocation) {
            super(1);
            this.id = id;
            this.lastLocation = lastLocation;
        }

        private int id;
        private LastLocation lastLocation;

    }

    @Override
    public void deleteAllLocations(){

        // Only clearTemporaryLocations is called; stored last locations are left as they are.
        AsyncKt.doAsync(this, null, new ClearLocationsAction());
    }

    private final class ClearLocationsAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<LocationRepositoryImpl> receiver) {

            locationDao.clearTemporaryLocations();
        }

        @Override
        public Object invoke(Object receiver) {

            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        ClearLocationsAction() {

            super(1);
        }
    }

    @Override
    public void insertTemporaryLocation(TemporaryLocations temporaryLocations){

        // Queued, so countTemporaryLocations or getLatestTemporaryLocation called right after may
        // not include the new entry yet.
        AsyncKt.doAsync(this, null, new InsertTemporaryLocationAction(temporaryLocations));
    }

    private final class InsertTemporaryLocationAction extends Lambda implements Function1 {

        public final void run(AnkoAsyncContext<LocationRepositoryImpl> receiver) {
            LocationDao locationDao = LocationRepositoryImpl.this.locationDao;
            locationDao.insertTemporaryLocation(this.temporaryLocations);
        }

        @Override
        public  Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        InsertTemporaryLocationAction(TemporaryLocations temporaryLocations) {
            super(1);
            this.temporaryLocations = temporaryLocations;
        }

        private TemporaryLocations temporaryLocations;
    }


    @Override
    public TemporaryLocations getLatestTemporaryLocation(){
        return locationDao.getTemporaryLocation();
    }


    @Override
    public List<TemporaryLocations> getTemporaryLocations(){
        return locationDao.getAllTemporaryLocations();
    }

    @Override
    public int countTemporaryLocations(int id){

        return locationDao.getTemporaryLocationCount(id);
    }

    @Override
    public List<LastLocation> getLastLocations(){
        return locationDao.getAllLastLocations();
    }

    @Override
    public void deleteTemporaryLocations(int id){
        // Calls deleteLastLocation with this id; the background update relies on it to remove the
        // old row before inserting the new one.
        locationDao.deleteLastLocation(id);
    }

    @Override
    public LastLocation getLastLocation(int id){
        return locationDao.getLastLocation(id);
    }


    @Override
    public TemporaryLocations findNearestTemporaryLocation(float distance){
        // distance goes unchanged to getTemporaryLocationNear, and the matching rule lives in that
        // query.
        return this.locationDao.getTemporaryLocationNear(distance);
    }


    @Override
    public TemporaryLocations getTemporaryLocationByIdAndTime(int id, long time) {
        return this.locationDao.getTemporaryLocationByIdAndTime(id, time);
    }
}
