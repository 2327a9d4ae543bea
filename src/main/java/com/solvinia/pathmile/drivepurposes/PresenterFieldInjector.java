/*
 * Static setters that each write one dependency into a field of a DrivePurposesFragment. They hold
 * no state of their own, so they can run in any order as long as all have run before the fragment
 * reads those fields.
 */
package com.solvinia.pathmile.drivepurposes;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;

public final class PresenterFieldInjector {
    /**
     * Despite its name, this sets the fragment's categoryRepository to the given SubCategoryDao.
     */
    public static void injectAppSession(DrivePurposesFragment instance, SubCategoryDao sessionDao) {
        instance.categoryRepository = sessionDao;
    }

    public static void injectAppPreferences(DrivePurposesFragment instance, CompanyDao prefsDao) {
        instance.companyRepository = prefsDao;
    }

    public static void injectAnalytics(DrivePurposesFragment instance, FirebaseAnalytics instrumentationDao) {
        instance.mFirebaseAnalytics = instrumentationDao;
    }

    public static void injectCategoryRepository(DrivePurposesFragment fragment, ICategoryRepository categoryService) {
        fragment.categoryService = categoryService;
    }
}
