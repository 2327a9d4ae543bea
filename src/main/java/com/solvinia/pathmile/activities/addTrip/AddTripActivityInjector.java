package com.solvinia.pathmile.activities.addTrip;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;

/**
 * Fills AddTripActivity's seven dependency fields: local DAOs, Gson, analytics, a category
 * repository and the network service. Each static setter only assigns its argument, so all must
 * run before the activity reads these fields.
 */
public final class AddTripActivityInjector {
    /**
     * A SubCategoryDao goes into subCategoryRepository; the ICategoryRepository below goes into
     * the separate categoryRepository field.
     */
    public static void injectSubCategoryRepository(
            AddTripActivity instance, SubCategoryDao categoryRepository) {
        instance.subCategoryRepository = categoryRepository;
    }

    public static void injectCompanyRepository(AddTripActivity instance, CompanyDao companyRepository) {
        instance.companyRepository = companyRepository;
    }

    public static void injectGson(AddTripActivity instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectAnalytics(
            AddTripActivity instance, FirebaseAnalytics analytics) {
        instance.analytics = analytics;
    }

    public static void injectCategoryRepository(
            AddTripActivity instance, ICategoryRepository categoryRepository) {
        instance.categoryRepository = categoryRepository;
    }

    public static void injectPathMileService(AddTripActivity instance, PathMileService pathMileService) {
        instance.pathMileService = pathMileService;
    }

    /**
     * A VehicleDao goes into vehicleRepository despite the parameter name.
     */
    public static void injectReceiptRepository(
            AddTripActivity instance, VehicleDao receiptRepository) {
        instance.vehicleRepository = receiptRepository;
    }
}
