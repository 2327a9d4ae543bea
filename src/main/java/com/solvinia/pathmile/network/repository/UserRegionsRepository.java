/*
 * Implements IUserRegionsRepository over a PathMileService from the constructor; delete returns
 * the service's region deletion as an Observable of MessageResponse.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IUserRegionsRepository;
import com.solvinia.pathmile.network.response.MessageResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class UserRegionsRepository implements IUserRegionsRepository {
    private PathMileService service;
    
    public UserRegionsRepository(final PathMileService service) {
        this.service = service;
    }
    
    @Override
    public void create() {
    }
    
    @Override
    public Observable<MessageResponse> delete(final int n) {
        // subscribeOn moves the request to an io thread and observeOn delivers the MessageResponse
        // and any error on the Android main thread, so subscribers can update the UI directly.
        final Observable<MessageResponse> result = this.service.deleteRegion(n).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }
    
    @Override
    public void update() {
    }
}
