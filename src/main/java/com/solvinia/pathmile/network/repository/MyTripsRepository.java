package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IMyTripsRepository;
import com.solvinia.pathmile.network.response.driveCategories.DriveCategoriesResponse;

import h.b.i_2;
import h.b.r.a;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Repository for drive categories.
 */
public final class MyTripsRepository implements IMyTripsRepository
{
    private PathMileService service;
    
    public MyTripsRepository(final PathMileService service) {
        this.service = service;
    }
    
    @Override
    public i_2<DriveCategoriesResponse> getAll(final int n) {
        final i_2<DriveCategoriesResponse> result = this.service.driveCategories().j(a.b()).f(AndroidSchedulers.mainThread());
        return result;
    }
}
