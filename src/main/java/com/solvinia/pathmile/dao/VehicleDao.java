package com.solvinia.pathmile.dao;

import androidx.lifecycle.LiveData;

import com.solvinia.pathmile.room.models.Vehicle;

import java.util.List;

/**
 * Data access for stored vehicles. getAllLiveData delivers the list as observable live data.
 */
public interface VehicleDao {
    void insert(Vehicle vehicle);

    void insertAll(List<Vehicle> vehicles);

    void update(Vehicle vehicle);

    LiveData<List<Vehicle>> getAllLiveData();

    void clearAll();

    void delete(Vehicle vehicle);

    void deleteAll();

    void resetPrimary();

}
