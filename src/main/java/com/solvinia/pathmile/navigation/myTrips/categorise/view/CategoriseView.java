/*
 * Callbacks the screen implements for MyTripsPresenterImpl. Page results arrive through showDrives
 * or showCategorisedDrives and failed loads through onDrivesError. A categorise request reports
 * back through onDriveCategorised or onCategoriseError for the same list position.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise.view;

import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

public interface CategoriseView {
    void onDriveCategorised(Drive drive, int position, int category, Integer subcategory, SubCategoriesItem subItem);

    void onEvent(Object event);

    void onDrivesError();

    void showDrives(DrivesResponse data);

    void showCategorisedDrives(DrivesResponse data, String date, Company company);

    void onMinIndexChanged();

    void onCategoriseError(int position);
}
