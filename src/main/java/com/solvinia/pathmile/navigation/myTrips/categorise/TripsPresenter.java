/*
 * Operations a screen calls on its presenter: start and stop around event delivery, month loads of
 * drives, categorising a drive, reading mileage rates and adding a subcategory.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise;

import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import java.util.List;

public interface TripsPresenter {
	
    void start();

    void stop();

    /**
     * TripsPresenterImpl uses the int argument as the category id of the request in both load
     * methods.
     */
    void loadDrivesForCategory( String date, int endTimeMillis );

    void loadDrivesForMonth( String date, int endTimeMillis );

    void clearCategory();

    void categoriseDrive(Drive drive, int position, int categoryId, Integer subCategoryId, int selectedId);

    List< MileageRatesResponse > getMileageRates();

    void insertSubcategory(SubCategoriesItem subcategory);

}
