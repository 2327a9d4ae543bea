/*
 * Declares storage for drives through the inherited insert and update, plus DriveRequest records:
 * add one, list all, delete one, count them, and delete those matching a sync key.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DriveRequest;

import java.util.List;

public interface DriveDao extends EntityWriter<Drive> {

    void insertDriveRequest(DriveRequest drive);

    List<DriveRequest> getAllDriveRequests();

    void deleteDriveRequest(DriveRequest driveRequest);

    int countDriveRequests();

    void deleteDriveRequestsByKey(String syncKey);
}
