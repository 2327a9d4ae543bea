/*
 * Static methods that each write one collaborator into a field of a BusinessTripsFragment. No
 * argument is checked, so a null is stored as it is, and a second call replaces the earlier value.
 */
package com.solvinia.pathmile.navigation.myTrips.business;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

public final class ActionsPresenterInjector {
	public static void injectCategoryRepository( BusinessTripsFragment fragment, SubCategoryDao categoryRepository ) {
		fragment.categoryRepository = categoryRepository;
	}

	public static void injectDriveRepository( BusinessTripsFragment fragment, IDriveRepository driveRepository ) {
		fragment.driveRepository = driveRepository;
	}

	public static void injectAnalytics( BusinessTripsFragment fragment, FirebaseAnalytics firebaseAnalytics ) {
		fragment.mFirebaseAnalytics = firebaseAnalytics;
	}

	public static void injectService( BusinessTripsFragment fragment, PathMileService pathMileService ) {
		fragment.service = pathMileService;
	}

	/**
	 * Sets the fragment's userRegionsRepository from a UserRegionsDao, despite the method name.
	 */
	public static void injectEventRepository( BusinessTripsFragment fragment, UserRegionsDao userRegionsRepository ) {
		fragment.userRegionsRepository = userRegionsRepository;
	}

	/**
	 * Sets userRepository from a UserDao.
	 */
	public static void injectSettingsRepository( BusinessTripsFragment fragment, UserDao userRepository ) {
		fragment.userRepository = userRepository;
	}

	/**
	 * Sets userSettingsRepository from a UserSettingsDao.
	 */
	public static void injectLocalDriveStore( BusinessTripsFragment fragment, UserSettingsDao userSettingsRepository ) {
		fragment.userSettingsRepository = userSettingsRepository;
	}
}
