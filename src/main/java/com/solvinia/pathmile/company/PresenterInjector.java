/*
 * Sets each injected CompanyPresenter field from outside the class, with one static setter per
 * dependency; the fields are public, so plain assignment works.
 */
package com.solvinia.pathmile.company;

import com.google.gson.Gson;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class PresenterInjector {
    /**
     * Each setter assigns without any null check and replaces whatever value the field held
     * before, so the most recent call wins.
     */
    public static void setCompanyRepository(CompanyPresenter instance,  CompanyDao companyRepository) {
        instance.companyRepository = companyRepository;
    }

    public static void setUserRepository(CompanyPresenter instance,  UserDao userRepository) {
        instance.userRepository = userRepository;
    }

    public static void setService(CompanyPresenter instance, PathMileService service) {
        instance.service = service;
    }

    public static void setGson(CompanyPresenter instance, Gson gson) {
        instance.gson = gson;
    }

    public static void setPathMileRepository(CompanyPresenter instance,  DrivingStatusDao pathMileRepository) {
        instance.pathMileRepository = pathMileRepository;
    }

    public static void setGeoFenceRepository(CompanyPresenter instance, LocationFenceManager geoFenceRepository) {
        instance.geoFenceRepository = geoFenceRepository;
    }
}
