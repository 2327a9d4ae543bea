/*
 * Adapts a vehicle DAO to the dao2 vehicle interface by passing each call on to the one DAO it
 * holds. The bulk insert, deletes, clear and live-data query reach the DAO before their method
 * returns. insertVehicle and updateVehicle return before their write runs, so their order relative
 * to the synchronous calls is not guaranteed.
 */
package com.solvinia.pathmile.data.repository;

import androidx.lifecycle.LiveData;

import com.solvinia.pathmile.dao.VehicleDao;
import com.solvinia.pathmile.room.models.Vehicle;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

/**
 * Inserting and updating a single vehicle is handed to a background task; everything else runs on the caller's thread.
 */
public final class VehicleRepositoryImpl implements com.solvinia.pathmile.dao2.VehicleDao {

    /**
     * The one DAO shared by the synchronous calls and the background tasks; set only in the
     * constructor.
     */
    private VehicleDao vehicleDao;

    public VehicleRepositoryImpl(VehicleDao vehicleDao) {
        Intrinsics.checkParameterIsNotNull(vehicleDao, "vehicleDao");
        this.vehicleDao = vehicleDao;
    }

    @Override
    public void deleteAllVehicles() {
        vehicleDao.deleteAll();
    }

    @Override
    public void insertVehicles(List<Vehicle> vehicles) {
        Intrinsics.checkParameterIsNotNull(vehicles, "vehicleIterator");
        // Inserts the whole list in one DAO call on the caller's thread.
        vehicleDao.insertAll(vehicles);
    }

    @Override
    public void insertVehicle(Vehicle vehicle) {
        Intrinsics.checkParameterIsNotNull(vehicle, "vehicle");
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<VehicleRepositoryImpl>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<VehicleRepositoryImpl> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                // Runs in the background after insertVehicle has returned, so a caller cannot tell
                // from the return whether the insert succeeded.
                vehicleDao.insert(vehicle);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public LiveData<List<Vehicle>> getVehiclesLiveData() {
        // Returns the DAO's LiveData without wrapping it, so observers see whatever the DAO
        // publishes, including writes from the background tasks.
        return vehicleDao.getAllLiveData();
    }

    @Override
    public void clearVehicles() {
        // Calls the DAO's clearAll, which is a separate call from the deleteAll used by
        // deleteAllVehicles.
        vehicleDao.clearAll();
    }

    @Override
    public void updateVehicle(Vehicle vehicle) {
        Intrinsics.checkParameterIsNotNull(vehicle, "vehicle");
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<VehicleRepositoryImpl>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<VehicleRepositoryImpl> ctx) {
                Intrinsics.checkParameterIsNotNull(ctx, "$receiver");
                // Runs later, so a deleteVehicle or clearVehicles called just after may reach the
                // DAO first.
                vehicleDao.update(vehicle);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void deleteVehicle(Vehicle vehicle) {
        Intrinsics.checkParameterIsNotNull(vehicle, "vehicle");
        // Unlike insertVehicle and updateVehicle, the delete is finished when this method returns.
        vehicleDao.delete(vehicle);
    }
}
