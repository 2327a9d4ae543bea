package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.vehicles.VehicleResponse;
import com.solvinia.pathmile.room.models.Vehicle;

import h.b.e_2;
import h.b.i_2;

/**
 * Vehicle operations; add and edit each emit the saved vehicle.
 */
public interface IVehicleRepository extends Repository<VehicleResponse>
{
    e_2<Vehicle> add(final Vehicle p0);
    
    e_2<MessageResponse> delete(final int p0);
    
    e_2<Vehicle> edit(final int p0, final Vehicle p1);
    
    @Override
    i_2<VehicleResponse> getAll(final int p0);
}
