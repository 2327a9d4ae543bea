package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.requestBody.HasWorkingHour;
import com.solvinia.pathmile.network.requestBody.UpdateWorkingHourRequest;
import com.solvinia.pathmile.network.response.MessageResponse;

import h.b.i_2;

/**
 * Working-hours operations; only hasWorkingHours returns a stream.
 */
public interface IWorkingHoursRepository
{
    void get();
    
    i_2<MessageResponse> hasWorkingHours(final HasWorkingHour p0);
    
    void update(final UpdateWorkingHourRequest p0);
}
