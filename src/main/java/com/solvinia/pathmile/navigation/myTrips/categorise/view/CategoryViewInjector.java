package com.solvinia.pathmile.navigation.myTrips.categorise.view;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

// Sets the dependencies of a CategoriseFragment
public final class CategoryViewInjector {

    public static void setAnalytics(CategoriseFragment fragment, FirebaseAnalytics firebaseAnalytics) {
        fragment.firebaseAnalytics = firebaseAnalytics;
    }

    public static void setDriveRepository(CategoriseFragment fragment, IDriveRepository driveDao) {
        fragment.driveRepository = driveDao;
    }

    public static void setService(CategoriseFragment fragment, PathMileService service) {
        fragment.service = service;
    }

    public static void setCategoryRepository(CategoriseFragment fragment, SubCategoryDao subCategoryDao) {
        fragment.categoryRepository = subCategoryDao;
    }

    /**
     * UserDao is stored in the field named loader.
     */
    public static void setLoader(CategoriseFragment fragment, UserDao userDao) {
        fragment.loader = userDao;
    }

    public static void setSettings(CategoriseFragment fragment, UserSettingsDao userSettingsDao) {
        fragment.settings = userSettingsDao;
    }

    /**
     * UserRegionsDao is stored in the field named syncRepository.
     */
    public static void setSyncRepository(CategoriseFragment fragment, UserRegionsDao regionsDao) {
        fragment.syncRepository = regionsDao;
    }

    /**
     * MileageRatesDao is stored in the field named tracker.
     */
    public static void setTracker(CategoriseFragment fragment, MileageRatesDao mileageRatesDao) {
        fragment.tracker = mileageRatesDao;
    }

}
