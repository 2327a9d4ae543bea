/*
 * Adds location queries to the Location writes inherited from EntityWriter: temporary locations
 * looked up by id and time, by distance or on their own, counted per id, inserted and cleared, and
 * last locations stored, read, listed and deleted by id.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.Location;
import com.solvinia.pathmile.room.models.TemporaryLocations;

import java.util.List;

public interface LocationDao extends EntityWriter<Location>{
    TemporaryLocations getTemporaryLocationByIdAndTime(int id, long time);


    TemporaryLocations getTemporaryLocationNear(float distanceFromLocation);

    void insertLastLocation(LastLocation lastLocation);

    LastLocation getLastLocation(int id);

    List<LastLocation> getAllLastLocations();

    void deleteLastLocation(int id);

    TemporaryLocations getTemporaryLocation();

    List<TemporaryLocations> getAllTemporaryLocations();

    int getTemporaryLocationCount(int id);

    void insertTemporaryLocation(TemporaryLocations temporaryLocations);

    void clearTemporaryLocations();
}
