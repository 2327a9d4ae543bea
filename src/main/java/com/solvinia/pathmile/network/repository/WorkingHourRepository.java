package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IWorkingHoursRepository;
import com.solvinia.pathmile.network.requestBody.HasWorkingHour;
import com.solvinia.pathmile.network.requestBody.UpdateWorkingHourRequest;
import com.solvinia.pathmile.network.response.MessageResponse;

import h.b.l.b.a;

import kotlin.z.d.i_2;

/**
 * Working hour calls; the check returns a Single to the caller, while update is fire-and-forget.
 */
public final class WorkingHourRepository implements IWorkingHoursRepository {
    private PathMileService service;

    public WorkingHourRepository(PathMileService service) {
        i_2.g(service, "service");

        this.service = service;
    }

    @Override
    public h.b.i_2<MessageResponse> hasWorkingHours(HasWorkingHour hasWorkingHours) {
        i_2.g(hasWorkingHours, "hasWorkingHours");
        // Runs on the I/O scheduler and delivers on the main thread, matching the vehicle
        // repository.
        h.b.i_2<MessageResponse> single = this.service.hasWorkingHours(hasWorkingHours).j(h.b.r.a.b()).f(a.a());
        i_2.f(single, "service.hasWorkingHours(…dSchedulers.mainThread())");
        return single;
    }

    @Override
    public void get() {
    }

    @Override
    public void update(UpdateWorkingHourRequest updateWorkingHourRequest) {
        i_2.g(updateWorkingHourRequest, "updateWorkingHourRequest");
        // The caller gets no result: both the success and the error callbacks discard their
        // argument, so a failed update is silent.
        RxExtensionsKt.enqueueSafely(this.service.updateWorkingHours(updateWorkingHourRequest), WorkingHourUpdateSuccess.INSTANCE, WorkingHourUpdateError.INSTANCE);
    }
}
