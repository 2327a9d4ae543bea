/*
 * Declares working-hour operations; only hasWorkingHours returns a value, a Single MessageResponse
 * for a HasWorkingHour body, while get and update report nothing through their return types.
 */
package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.requestBody.HasWorkingHour;
import com.solvinia.pathmile.network.requestBody.UpdateWorkingHourRequest;
import com.solvinia.pathmile.network.response.MessageResponse;

import io.reactivex.Single;

public interface IWorkingHoursRepository
{
    void get();
    
    Single<MessageResponse> hasWorkingHours(final HasWorkingHour p0);
    
    void update(final UpdateWorkingHourRequest p0);
}
