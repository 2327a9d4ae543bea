/*
 * Static setters that assign a CompanyDao, a PathMileService and a UserSettingsDao into the
 * matching fields of a MetricUnitsFragment. Each one only overwrites its field, without checks, so
 * the order of calls does not matter.
 */
package com.solvinia.pathmile.mileage.injection;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class MileageRatesAdapterInjector {
    public static void setSettings(MetricUnitsFragment instance, CompanyDao companyRepository) {
        instance.companyRepository = companyRepository;
    }

    public static void setService(MetricUnitsFragment instance, PathMileService pathMileService) {
        instance.service = pathMileService;
    }

    public static void setEvents(MetricUnitsFragment instance, UserSettingsDao userSettingsRepository) {
        instance.userSettingsRepository = userSettingsRepository;
    }
}
