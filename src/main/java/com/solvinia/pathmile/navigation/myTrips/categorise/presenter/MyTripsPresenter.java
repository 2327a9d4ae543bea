/*
 * Declares the operations a view's presenter offers for loading a month's drives page by page,
 * categorising single drives, tracking the lowest categorised page, and forwarding bus events and
 * new subcategories.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise.presenter;

import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

public interface MyTripsPresenter {
    void subscribeToEvents();

    void detach();

    void loadDrivesByDate(String date, int pageNumber);

    void loadCategorisedDrives(String date, int pageNumber);

    void resetMinIndex();

    void categoriseDrive(
        Drive drive,
        int position,
        int category,
        Integer subcategory,
        SubCategoriesItem subItem,
        int pageNumber
    );

    void insertSubcategory(SubCategoriesItem subcategory);
}
