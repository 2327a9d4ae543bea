/*
 * Static setters that write each of the five dependencies straight into the public fields of a
 * MyTripsPresenterImpl, one setter per field.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise.presenter;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

// Sets the dependencies of a MyTripsPresenterImpl
public final class MyTripsPresenterInjector {

    /**
     * No check is made and each call overwrites the field; with a null service, the next page load
     * throws a NullPointerException.
     */
    public static void setService(MyTripsPresenterImpl presenter, PathMileService s) {
        presenter.service = s;
    }

    public static void setDriveRepository(MyTripsPresenterImpl presenter, IDriveRepository r) {
        presenter.driveRepository = r;
    }

    public static void setNetworkCategoryRepository(MyTripsPresenterImpl presenter, ICategoryRepository r) {
        presenter.networkCategoryRepository = r;
    }

    public static void setCategoryRepository(MyTripsPresenterImpl presenter, SubCategoryDao r) {
        presenter.categoryRepository = r;
    }

    public static void setCompanyRepository(MyTripsPresenterImpl presenter, CompanyDao r) {
        presenter.companyRepository = r;
    }

}
