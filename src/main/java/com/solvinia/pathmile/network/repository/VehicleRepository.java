/*
 * Wraps the PathMileService vehicle calls so that each add, edit, delete or list request runs its
 * network work on RxJava's io scheduler and delivers its result on the Android main thread. The
 * service comes in once through the constructor, which VehicleRepository_Factory calls. It is the
 * only state the methods share. Each method builds a new stream on every call, so no request
 * starts until a caller subscribes, and service errors reach that subscriber.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IVehicleRepository;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.vehicles.VehicleResponse;
import com.solvinia.pathmile.room.models.Vehicle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

public final class VehicleRepository implements IVehicleRepository {
    private PathMileService service;

    public VehicleRepository(PathMileService service) {
        // Rejects a null service at construction, so no later method can dereference a missing
        // one.
        Intrinsics.checkNotNullParameter(service, "service");

        this.service = service;
    }

    @Override
    public Observable<Vehicle> add(Vehicle vehicle) {
        Intrinsics.checkNotNullParameter(vehicle, "vehicle");
        // subscribeOn moves the request onto the io pool, and observeOn switches delivery to the
        // main thread so subscribers can touch views. Without observeOn the Vehicle would arrive
        // on an io thread.
        Observable<Vehicle> observable = this.service.addVehicle(vehicle).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(observable, "service.addVehicle(vehic…dSchedulers.mainThread())");
        return observable;
    }

    @Override
    public Observable<MessageResponse> delete(int id) {
        // Only the id is sent, and the service answers with a MessageResponse rather than the
        // removed Vehicle.
        Observable<MessageResponse> observable = this.service.deleteVehicle(id).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(observable, "service.deleteVehicle(id…dSchedulers.mainThread())");
        return observable;
    }

    @Override
    public Observable<Vehicle> edit(int id, Vehicle vehicle) {
        Intrinsics.checkNotNullParameter(vehicle, "vehicle");
        // Sends the id and the new vehicle data together. The stream emits the Vehicle the service
        // returns.
        Observable<Vehicle> observable = this.service.editVehicle(id, vehicle).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(observable, "service.editVehicle(id, …dSchedulers.mainThread())");
        return observable;
    }

    @Override
    public io.reactivex.Single<VehicleResponse> getAll(int offset) {
        // Unlike the other methods this returns a Single, so the subscriber receives exactly one
        // VehicleResponse or one error.
        io.reactivex.Single<VehicleResponse> single = this.service.vehicles().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(single, "service.vehicles()\n     …dSchedulers.mainThread())");
        return single;
    }
}
