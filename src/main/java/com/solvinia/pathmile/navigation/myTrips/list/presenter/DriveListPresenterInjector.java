/*
 * Static setters that write each of the five dependencies straight into the public fields of a
 * DriveListPresenterImpl, one setter per field.
 */
package com.solvinia.pathmile.navigation.myTrips.list.presenter;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

// Sets the dependencies of a DriveListPresenterImpl
public final class DriveListPresenterInjector {

    /**
     * Each call overwrites the field without checks; with a null service or driveRepository, the
     * next load or categorise call throws a NullPointerException.
     */
    public static void setService(DriveListPresenterImpl presenter, PathMileService s) {
        presenter.service = s;
    }

    public static void setDriveRepository(DriveListPresenterImpl presenter, IDriveRepository r) {
        presenter.driveRepository = r;
    }

    public static void setNetworkCategoryRepository(DriveListPresenterImpl presenter, ICategoryRepository r) {
        presenter.networkCategoryRepository = r;
    }

    public static void setCategoryRepository(DriveListPresenterImpl presenter, SubCategoryDao r) {
        presenter.categoryRepository = r;
    }

    /**
     * A null companyRepository fails only when loadCategorisedDrives gets a successful response,
     * since get is called there.
     */
    public static void setCompanyRepository(DriveListPresenterImpl presenter, CompanyDao r) {
        presenter.companyRepository = r;
    }
}
