/*
 * Declares vehicle operations returning RxJava types: add and edit emit a Vehicle, delete a
 * MessageResponse, and getAll, inherited from Repository, is redeclared to return a Single
 * VehicleResponse.
 */
package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.vehicles.VehicleResponse;
import com.solvinia.pathmile.room.models.Vehicle;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface IVehicleRepository extends Repository<VehicleResponse>
{
    Observable<Vehicle> add(final Vehicle p0);
    
    Observable<MessageResponse> delete(final int p0);
    
    Observable<Vehicle> edit(final int p0, final Vehicle p1);
    
    @Override
    Single<VehicleResponse> getAll(final int p0);
}
