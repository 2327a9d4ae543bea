/*
 * Static setters that write dependencies straight into fields of a PersonalTripsFragment, one
 * setter per field. Several setter names do not match the field they fill, so a caller must go by
 * the parameter type, not the method name. Each call simply overwrites the field, so the last
 * value set wins and a null is stored as given.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise.view;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

// Sets the dependencies of a PersonalTripsFragment
public final class CategoryViewInjector {

    /**
     * None of these setters reads another field, so they can run in any order.
     */
    public static void setAnalytics(PersonalTripsFragment fragment, FirebaseAnalytics firebaseAnalytics) {
        fragment.mFirebaseAnalytics = firebaseAnalytics;
    }

    public static void setDriveRepository(PersonalTripsFragment fragment, IDriveRepository driveDao) {
        fragment.driveRepository = driveDao;
    }

    public static void setService(PersonalTripsFragment fragment, PathMileService service) {
        fragment.service = service;
    }

    /**
     * The fragment gets the SubCategoryDao directly, the same type the presenters pass to
     * ICategoryRepository.insert.
     */
    public static void setCategoryRepository(PersonalTripsFragment fragment, SubCategoryDao subCategoryDao) {
        fragment.categoryRepository = subCategoryDao;
    }

    /**
     * UserDao is stored in the field named userRepository.
     */
    public static void setLoader(PersonalTripsFragment fragment, UserDao userDao) {
        fragment.userRepository = userDao;
    }

    public static void setSettings(PersonalTripsFragment fragment, UserSettingsDao userSettingsDao) {
        fragment.userSettingsRepository = userSettingsDao;
    }

    /**
     * UserRegionsDao is stored in the field named userRegionsRepository.
     */
    public static void setSyncRepository(PersonalTripsFragment fragment, UserRegionsDao regionsDao) {
        fragment.userRegionsRepository = regionsDao;
    }

    /**
     * MileageRatesDao is stored in the field named mileageRatesRepository.
     */
    public static void setTracker(PersonalTripsFragment fragment, MileageRatesDao mileageRatesDao) {
        fragment.mileageRatesRepository = mileageRatesDao;
    }

}
