/*
 * Fills SplashActivity's preferences, network service and ten data-access fields, one static
 * setter per dependency. Each setter only assigns its argument and checks nothing, so all of them
 * must run before the activity reads these fields. Method and parameter names often differ from
 * the target field; the assignment in each body is what decides where a value goes.
 */
package com.solvinia.pathmile.activities;

import android.content.SharedPreferences;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.MarkNewChangesDao;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.SystemOptionsDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class SplashActivityInjector {
    public static void injectCategoryRepository(
            SplashActivity instance, SubCategoryDao categoryRepository) {
        instance.categoryRepository = categoryRepository;
    }

    public static void injectCompanyRepository(SplashActivity instance, CompanyDao companyRepository) {
        instance.companyRepository = companyRepository;
    }

    /**
     * A MarkNewChangesDao goes into markNewChangesRepository.
     */
    public static void injectTripRepository(
            SplashActivity instance, MarkNewChangesDao tripRepository) {
        instance.markNewChangesRepository = tripRepository;
    }

    /**
     * A MileageRatesDao goes into mileageRatesRepository.
     */
    public static void injectVehicleRepository(
            SplashActivity instance, MileageRatesDao vehicleRepository) {
        instance.mileageRatesRepository = vehicleRepository;
    }

    /**
     * A DrivingStatusDao goes into pathMileRepository.
     */
    public static void injectUserStore(SplashActivity instance, DrivingStatusDao userStore) {
        instance.pathMileRepository = userStore;
    }

    /**
     * The service is stored in the field named service.
     */
    public static void injectPathMileService(SplashActivity instance, PathMileService pathMileService) {
        instance.service = pathMileService;
    }

    public static void injectPreferences(SplashActivity instance, SharedPreferences preferences) {
        instance.sharedPreferences = preferences;
    }

    /**
     * A SystemOptionsDao goes into systemOptionsRepository.
     */
    public static void injectAuthRepository(
            SplashActivity instance, SystemOptionsDao authRepository) {
        instance.systemOptionsRepository = authRepository;
    }

    /**
     * A UserRegionsDao goes into userRegionsRepository.
     */
    public static void injectTokenStore(SplashActivity instance, UserRegionsDao tokenStore) {
        instance.userRegionsRepository = tokenStore;
    }

    public static void injectUserRepositoryForSplash(SplashActivity instance, UserDao userRepository) {
        instance.userRepository = userRepository;
    }

    /**
     * A UserSettingsDao goes into userSettingsRepository, separate from the VehicleDao set below.
     */
    public static void injectReceiptRepository(
            SplashActivity instance, UserSettingsDao receiptRepository) {
        instance.userSettingsRepository = receiptRepository;
    }

    public static void injectVehicleDao(
            SplashActivity instance, VehicleDao vehicleRepository) {
        instance.vehicleRepository = vehicleRepository;
    }
}
