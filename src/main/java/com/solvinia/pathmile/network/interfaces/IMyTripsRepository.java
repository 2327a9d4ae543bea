/*
 * Specialises Repository to DriveCategoriesResponse, redeclaring the inherited getAll with the
 * same signature.
 */
package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.response.driveCategories.DriveCategoriesResponse;

import io.reactivex.Single;

public interface IMyTripsRepository extends Repository<DriveCategoriesResponse>
{
    @Override
    Single<DriveCategoriesResponse> getAll(final int p0);
}
