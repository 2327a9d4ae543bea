package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.response.MessageResponse;

import h.b.e_2;

/**
 * Region operations; only delete returns a stream.
 */
public interface IUserRegionsRepository
{
    void create();
    
    e_2<MessageResponse> delete(final int p0);
    
    void update();
}
