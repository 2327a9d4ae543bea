/*
 * Declares region operations; only delete takes an argument and returns something, an Observable
 * MessageResponse.
 */
package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.response.MessageResponse;

import io.reactivex.Observable;

public interface IUserRegionsRepository
{
    void create();
    
    Observable<MessageResponse> delete(final int p0);
    
    void update();
}
