/*
 * Sends working-hour requests through PathMileService. hasWorkingHours returns a Single that runs
 * on the io scheduler and emits on the main thread, and the caller starts it by subscribing.
 * update instead hands the service stream to RxExtensionsKt.enqueueSafely together with the shared
 * WorkingHourUpdateSuccess and WorkingHourUpdateError singletons. Because update returns void, its
 * caller gets no result back.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IWorkingHoursRepository;
import com.solvinia.pathmile.network.requestBody.HasWorkingHour;
import com.solvinia.pathmile.network.requestBody.UpdateWorkingHourRequest;
import com.solvinia.pathmile.network.response.MessageResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

public final class WorkingHourRepository implements IWorkingHoursRepository {
    private PathMileService service;

    public WorkingHourRepository(PathMileService service) {
        Intrinsics.checkNotNullParameter(service, "service");

        this.service = service;
    }

    @Override
    public io.reactivex.Single<MessageResponse> hasWorkingHours(HasWorkingHour hasWorkingHours) {
        Intrinsics.checkNotNullParameter(hasWorkingHours, "hasWorkingHours");
        // The request starts only when the caller subscribes, and the MessageResponse arrives on
        // the main thread.
        io.reactivex.Single<MessageResponse> single = this.service.hasWorkingHours(hasWorkingHours).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(single, "service.hasWorkingHours(…dSchedulers.mainThread())");
        return single;
    }

    @Override
    public void get() {
    }

    @Override
    public void update(UpdateWorkingHourRequest updateWorkingHourRequest) {
        Intrinsics.checkNotNullParameter(updateWorkingHourRequest, "updateWorkingHourRequest");
        // Both handlers are shared singleton function objects, so repeated updates create no new
        // callback objects.
        RxExtensionsKt.enqueueSafely(this.service.updateWorkingHours(updateWorkingHourRequest), WorkingHourUpdateSuccess.INSTANCE, WorkingHourUpdateError.INSTANCE);
    }
}
