/*
 * Static setters that each assign one collaborator into a public field of a TripsPresenterImpl. No
 * value is checked, so a null is stored, and a second call overwrites the first.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise;

import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

public final class TripsPresenterInjector {
	/**
	 * The presenter also hands this DAO to the network repository in insertSubcategory, as the
	 * local store.
	 */
	public static void injectCategoryRepository( TripsPresenterImpl presenter, SubCategoryDao categoryRepository ) {
		presenter.categoryRepository = categoryRepository;
	}

	/**
	 * The presenter reads this DAO whenever results arrive, for showDrivesForDate and
	 * onDriveCategorised.
	 */
	public static void injectCompanyRepository( TripsPresenterImpl presenter, CompanyDao companyRepository ) {
		presenter.companyRepository = companyRepository;
	}

	public static void injectDriveRepository( TripsPresenterImpl presenter, IDriveRepository driveRepository ) {
		presenter.driveRepository = driveRepository;
	}

	public static void injectMileageRatesRepository( TripsPresenterImpl presenter, MileageRatesDao mileageRatesRepository ) {
		presenter.mileageRatesRepository = mileageRatesRepository;
	}

	/**
	 * Supplies the network repository that insertSubcategory sends through; it stores the
	 * server's answer in the local one.
	 */
	public static void injectNetworkCategoryRepository( TripsPresenterImpl presenter, ICategoryRepository networkCategoryRepository ) {
		presenter.networkCategoryRepository = networkCategoryRepository;
	}

	/**
	 * Both month loads request drives through this service.
	 */
	public static void injectService( TripsPresenterImpl presenter, PathMileService service ) {
		presenter.service = service;
	}
}
