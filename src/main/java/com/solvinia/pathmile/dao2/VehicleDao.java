/*
 * Declares storage for Vehicle rows: bulk or single insert, update, single delete,
 * deleteAllVehicles and clearVehicles, plus a LiveData list that observers can watch for changes.
 */
package com.solvinia.pathmile.dao2;

import androidx.lifecycle.LiveData;

import com.solvinia.pathmile.room.models.Vehicle;

import java.util.List;

public interface VehicleDao {
    void insertVehicles(List<Vehicle> vehicles);

    void insertVehicle(Vehicle vehicle);

    LiveData<List<Vehicle>> getVehiclesLiveData();

    void deleteAllVehicles();

    void updateVehicle(Vehicle vehicle);

    void deleteVehicle(Vehicle vehicle);

    void clearVehicles();
}
