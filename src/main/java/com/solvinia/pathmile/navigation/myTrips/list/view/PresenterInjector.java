package com.solvinia.pathmile.navigation.myTrips.list.view;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

/**
 * Fills UnCategorisedFragment's dependency fields from outside the class. Each setter writes one
 * field directly and does nothing else.
 */
public final class PresenterInjector {

    /**
     * The parameter name does not match its type. The value is a SubCategoryDao and is stored as
     * categoryRepository.
     */
    public static void setNavigator(UnCategorisedFragment presenter, SubCategoryDao navigator) {
        presenter.categoryRepository = navigator;

    }

    public static void setDriveRepository(UnCategorisedFragment presenter, IDriveRepository driveRepository) {
        presenter.driveRepository = driveRepository;

    }

    public static void setAnalytics(UnCategorisedFragment presenter, FirebaseAnalytics analytics) {
        presenter.mFirebaseAnalytics = analytics;

    }

    public static void setPathMileService(UnCategorisedFragment presenter, PathMileService pathMileService) {
        presenter.service = pathMileService;

    }

    /**
     * Despite the parameter names, these three setters take a DAO each. They store it in
     * userRegionsRepository, userRepository and userSettingsRepository.
     */
    public static void setTripRouter(UnCategorisedFragment presenter, UserRegionsDao tripRouter) {
        presenter.userRegionsRepository = tripRouter;

    }

    public static void setTripController(UnCategorisedFragment presenter, UserDao tripController) {
        presenter.userRepository = tripController;

    }

    public static void setTripNavigator(UnCategorisedFragment presenter, UserSettingsDao tripNavigator) {
        presenter.userSettingsRepository = tripNavigator;

    }
}
