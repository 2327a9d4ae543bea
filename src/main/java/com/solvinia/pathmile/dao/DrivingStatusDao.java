/*
 * Declares the DrivingStatus writes: inherited insert and update, plus bulk insert and state
 * updates and deletes keyed by type.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.room.models.DrivingStatus;

import java.util.List;

public interface DrivingStatusDao extends EntityWriter<DrivingStatus> {

    void updateStateByType(boolean state, int status);

    void insertAll(List<DrivingStatus> statuses);

    void deleteByType(int id);
}
