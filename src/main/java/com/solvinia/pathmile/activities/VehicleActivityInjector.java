/*
 * Static setters that put each dependency of an AddVehicleActivity straight into its field, with
 * no null checks. Those fields must therefore be reachable from this package.
 */
package com.solvinia.pathmile.activities;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IVehicleRepository;

import retrofit2.Retrofit;

public final class VehicleActivityInjector {

    public static void setAnalytics(AddVehicleActivity instance, FirebaseAnalytics analytics) {
        instance.mFirebaseAnalytics = analytics;
    }

    /**
     * Naming differs from the fields: this fills remoteVehicleRepository, while setLocalRepository
     * below fills vehicleRepository.
     */
    public static void setVehicleRepository(AddVehicleActivity instance, IVehicleRepository vehicleRepository) {
        instance.remoteVehicleRepository = vehicleRepository;
    }

    public static void setRetrofit(AddVehicleActivity instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }

    public static void setPathMileService(AddVehicleActivity instance, PathMileService pathMileService) {
        instance.pathMileService = pathMileService;
    }

    public static void setLocalRepository(AddVehicleActivity instance, VehicleDao vehicleRepository) {
        instance.vehicleRepository = vehicleRepository;
    }
}
