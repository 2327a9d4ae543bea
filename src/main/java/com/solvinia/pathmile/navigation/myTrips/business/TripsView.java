/*
 * Callbacks a presenter uses to push results to the screen: drive lists, per-date lists with their
 * company, failures, bus events, list refreshes, and the outcome of categorising one drive,
 * identified by its list position.
 */
package com.solvinia.pathmile.navigation.myTrips.business;

import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;

public interface TripsView {
	
    void showDrives( DrivesResponse drivesResponse );

    void showDrivesForDate( DrivesResponse drivesResponse, String date, Company company );

    void onError();

    void onEvent( Object event );

    void refreshList();

    void onCategoriseError( int position );

    void onDriveCategorised( Drive drive, int position, int categoryId, Integer subCategoryId, Company company );

}
