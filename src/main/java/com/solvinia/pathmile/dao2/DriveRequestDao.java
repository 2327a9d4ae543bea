/*
 * Declares storage for DriveRequest objects: add one, list or count all of them, and remove either
 * one request or every request carrying a given tag.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.drive.DriveRequest;

import java.util.List;

public interface DriveRequestDao {
    void insertDriveRequest(DriveRequest driveRequest);
    List<DriveRequest> getDriveRequests();

    int countDriveRequests();

    void deleteDriveRequest(DriveRequest driveRequest);
    void deleteDriveRequestsByTag(String tag);
}
