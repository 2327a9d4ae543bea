/*
 * Copies the three data-access dependencies into MainActivity's fields, one static setter each.
 * Each method only assigns its argument, so it must run before MainActivity reads those fields,
 * and a later call overwrites the earlier value.
 */
package com.solvinia.pathmile.activities;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.LocationDao;

public final class MainActivityInjector {
    public static void injectCompanyRepository(MainActivity instance, CompanyDao companyRepository) {
        instance.companyRepository = companyRepository;
    }

    /**
     * The LocationDao lands in locationRepository, whatever the parameter is called.
     */
    public static void injectSettingsRepository(MainActivity instance, LocationDao settingsRepository) {
        instance.locationRepository = settingsRepository;
    }

    public static void injectSessionService(MainActivity instance, DrivingStatusDao sessionService) {
        instance.pathMileRepository = sessionService;
    }
}
