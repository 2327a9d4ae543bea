package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IVehicleRepository;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.vehicles.VehicleResponse;
import com.solvinia.pathmile.room.models.Vehicle;

import h.b.e_2;
import h.b.l.b.a;

import kotlin.z.d.i_2;

/**
 * Wraps each PathMileService vehicle call so the network work runs on a background scheduler and
 * results are delivered on the Android main thread.
 */
public final class VehicleRepository implements IVehicleRepository {
    private PathMileService service;

    public VehicleRepository(PathMileService service) {
        i_2.g(service, "service");

        this.service = service;
    }

    @Override
    public e_2<Vehicle> add(Vehicle vehicle) {
        i_2.g(vehicle, "vehicle");
        // Subscribe work goes to the I/O scheduler and emissions are observed on the main thread,
        // so callers may touch views directly in their handlers.
        e_2<Vehicle> observable = this.service.addVehicle(vehicle).w(h.b.r.a.b()).o(a.a());
        i_2.f(observable, "service.addVehicle(vehic…dSchedulers.mainThread())");
        return observable;
    }

    @Override
    public e_2<MessageResponse> delete(int id) {
        e_2<MessageResponse> observable = this.service.deleteVehicle(id).w(h.b.r.a.b()).o(a.a());
        i_2.f(observable, "service.deleteVehicle(id…dSchedulers.mainThread())");
        return observable;
    }

    @Override
    public e_2<Vehicle> edit(int id, Vehicle vehicle) {
        i_2.g(vehicle, "vehicle");
        e_2<Vehicle> observable = this.service.editVehicle(id, vehicle).w(h.b.r.a.b()).o(a.a());
        i_2.f(observable, "service.editVehicle(id, …dSchedulers.mainThread())");
        return observable;
    }

    @Override
    public h.b.i_2<VehicleResponse> getAll(int offset) {
        // The offset argument is not passed to the service; every call requests the same full
        // vehicle list.
        h.b.i_2<VehicleResponse> single = this.service.vehicles().j(h.b.r.a.b()).f(a.a());
        i_2.f(single, "service.vehicles()\n     …dSchedulers.mainThread())");
        return single;
    }
}
