/*
 * Static setters that write a PathMileService, a Retrofit, a DrivingStatusDao, a
 * LocationFenceManager, a UserDao and a CompanyDao into public fields of a ProfileFragment. Each
 * setter writes one field and replaces any earlier value. None of them checks for null.
 */
package com.solvinia.pathmile.changepassword;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.network.endpoints.PathMileService;

import retrofit2.Retrofit;

/**
 * Injector टाइप to setup fragment dependencies
 */
public final class ChangePasswordPresenterInjector {

    public static void setService(ProfileFragment presenter, PathMileService service) {
        presenter.service = service;
    }

    public static void setRetrofit(ProfileFragment presenter, Retrofit retrofit) {
        presenter.retrofit = retrofit;
    }

    /**
     * The DrivingStatusDao is stored in the field named pathMileRepository.
     */
    public static void setPreferences(ProfileFragment presenter, DrivingStatusDao prefs) {
        presenter.pathMileRepository = prefs;
    }

    public static void setGeofenceRepository(ProfileFragment presenter, LocationFenceManager geofenceRepository) {
        presenter.geoFenceRepository = geofenceRepository;
    }

    /**
     * The UserDao passed as appComponent is stored in userRepository.
     */
    public static void setSessionManager(ProfileFragment presenter, UserDao appComponent) {
        presenter.userRepository = appComponent;
    }

    public static void setCompanyRepository(ProfileFragment presenter, CompanyDao companyRepository) {
        presenter.companyRepository = companyRepository;
    }
}
