/*
 * Fetches drive categories from PathMileService as a Single that subscribes on the io scheduler
 * and delivers on the Android main thread.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IMyTripsRepository;
import com.solvinia.pathmile.network.response.driveCategories.DriveCategoriesResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MyTripsRepository implements IMyTripsRepository
{
    private PathMileService service;
    
    public MyTripsRepository(final PathMileService service) {
        this.service = service;
    }
    
    @Override
    public Single<DriveCategoriesResponse> getAll(final int n) {
        // Because results arrive on the main thread, subscribers can touch views directly, while
        // the network work runs on an io thread.
        final Single<DriveCategoriesResponse> result = this.service.driveCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
}
