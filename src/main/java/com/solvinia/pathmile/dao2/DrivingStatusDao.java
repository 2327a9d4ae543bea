/*
 * Declares storage for DrivingStatus rows: bulk insert, status and driving-enabled updates keyed
 * by userId, and a logOut call with no arguments.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.room.models.DrivingStatus;

import java.util.List;

public interface DrivingStatusDao {
    void insertDrivingStatuses(List<DrivingStatus> drivingStatuses);

    void updateDrivingStatus(DrivingStatus drivingStatus, int userId);

    void setDrivingEnabled(boolean isDrivingEnabled, int userId);

    void logOut();

}
