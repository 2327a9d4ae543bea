/*
 * Declares the drive-list presenter's operations: paged loading of a month's drives, categorising
 * one drive by position and page, resetting the lowest categorised page, bus event subscription
 * and subcategory insertion.
 */
package com.solvinia.pathmile.navigation.myTrips.list.presenter;

import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

public interface DriveListPresenter {
    void detach();

    void loadDrivesByDate(String date, int pageNumber);

    void loadCategorisedDrives(String date, int pageNumber);

    void categoriseDrive(
        Drive drive,
        int position,
        int category,
        Integer subcategory,
        int pageNumber
    );

    void resetMinIndex();

    void subscribeToEvents();

    void insertSubcategory(SubCategoriesItem subcategory);
}
