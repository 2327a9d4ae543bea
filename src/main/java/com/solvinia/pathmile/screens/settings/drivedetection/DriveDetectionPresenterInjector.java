/*
 * Static setters that fill the public service, userSettingsRepository and companyRepository fields
 * of a DriveDetectionPresenter. If a field is left null, the presenter method that reads it throws
 * an uninitialized-property exception.
 */
package com.solvinia.pathmile.screens.settings.drivedetection;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Injector टाइप to setup presenter dependencies
 */
public final class DriveDetectionPresenterInjector {

    public static void setService(DriveDetectionPresenter presenter, PathMileService service) {
        presenter.service = service;
    }

    public static void setUserSettingsRepository(DriveDetectionPresenter presenter, UserSettingsDao userSettingsRepository) {
        presenter.userSettingsRepository = userSettingsRepository;
    }

    public static void setCompanyRepository(DriveDetectionPresenter presenter, CompanyDao companyRepository) {
        presenter.companyRepository = companyRepository;
    }

}
