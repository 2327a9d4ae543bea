/*
 * Declares storage for two location kinds. TemporaryLocations are added one at a time and read as
 * the latest, as a full list, by nearest distance or by user and time, or counted and deleted by
 * id. LastLocation rows are updated by location id and read per user or all together.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.TemporaryLocations;

import java.util.List;

public interface LocationDao {

    void insertTemporaryLocation(TemporaryLocations temporaryLocation);

    TemporaryLocations getLatestTemporaryLocation();

    void updateLastLocation(LastLocation lastLocation, int locationId);

    void deleteAllLocations();

    List<TemporaryLocations> getTemporaryLocations();

    int countTemporaryLocations(int id);

    List<LastLocation> getLastLocations();

    void deleteTemporaryLocations(int id);

    LastLocation getLastLocation(int userId);

    TemporaryLocations findNearestTemporaryLocation(float currentDistance);

    TemporaryLocations getTemporaryLocationByIdAndTime(int userId, long time);

}
