package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.response.driveCategories.DriveCategoriesResponse;

import h.b.i_2;

public interface IMyTripsRepository extends Repository<DriveCategoriesResponse>
{
    /**
     * The int argument is part of the shared signature.
     */
    @Override
    i_2<DriveCategoriesResponse> getAll(final int p0);
}
