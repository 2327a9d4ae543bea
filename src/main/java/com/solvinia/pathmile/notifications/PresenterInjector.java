/*
 * Static setters that put a PathMileService, a UserSettingsDao and a CompanyDao into fields of a
 * NotificationsFragment, each replacing one field without a null check.
 */
package com.solvinia.pathmile.notifications;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Injector टाइप to setup fragment dependencies
 */
public final class PresenterInjector {

    /**
     * The fragment arrives as service and the PathMileService arrives as presenter.
     */
    public static void setService(NotificationsFragment service, PathMileService presenter) {
        service.service = presenter;
    }

    public static void setUserSettingsRepository(NotificationsFragment service, UserSettingsDao userSettingsRepository) {
        service.userSettingsRepository = userSettingsRepository;
    }

    public static void setCompanyRepository(NotificationsFragment service, CompanyDao companyRepository) {
        service.companyRepository = companyRepository;
    }

}
