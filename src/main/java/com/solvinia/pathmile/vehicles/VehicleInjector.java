/*
 * Static setters that put a Retrofit, a remote IVehicleRepository, a PathMileService and a
 * VehicleDao into fields of a VehiclesFragment, each replacing one field.
 */
package com.solvinia.pathmile.vehicles;

import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IVehicleRepository;

import retrofit2.Retrofit;

public final class VehicleInjector {

    public static void setRetrofit(VehiclesFragment vhFrag, Retrofit retrofit) {
        vhFrag.retrofit = retrofit;
    }

    public static void setVehicleRepository(VehiclesFragment vhFrag, IVehicleRepository roomVehicleRepository) {
        vhFrag.remoteVehicleRepository = roomVehicleRepository;
    }

    public static void setService(VehiclesFragment vhFrag, PathMileService pathMileService) {
        vhFrag.pathMileService = pathMileService;
    }

    /**
     * The VehicleDao is stored in the field named appComponent.
     */
    public static void setSessionManager(VehiclesFragment vhFrag, VehicleDao appComponent) {
        vhFrag.appComponent = appComponent;
    }

}
