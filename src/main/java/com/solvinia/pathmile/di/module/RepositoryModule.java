/*
 * Builds the network-backed repositories, one method per repository interface, each wrapping the
 * given PathMileService in a new implementation object. The module keeps no state, so each
 * repository depends only on the service passed in, and each call creates a fresh repository.
 */
package com.solvinia.pathmile.di.module;

import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;
import com.solvinia.pathmile.network.interfaces.IUserRegionsRepository;
import com.solvinia.pathmile.network.interfaces.IVehicleRepository;
import com.solvinia.pathmile.network.interfaces.IWorkingHoursRepository;
import com.solvinia.pathmile.network.repository.CategoryRepository;
import com.solvinia.pathmile.network.repository.DriveRepository;
import com.solvinia.pathmile.network.repository.UserRegionsRepository;
import com.solvinia.pathmile.network.repository.VehicleRepository;
import com.solvinia.pathmile.network.repository.WorkingHourRepository;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryModule {

    /**
     * A null service throws before any repository is built.
     */
    public final ICategoryRepository provideCategoryRepository(PathMileService service) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(service, "service");
        return new CategoryRepository(service);
    }

    public final IDriveRepository provideDriveRepository(PathMileService service) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(service, "service");
        return new DriveRepository(service);
    }

    public final IUserRegionsRepository provideUserRegionsRepository(PathMileService service) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(service, "service");
        return new UserRegionsRepository(service);
    }


    /**
     * Same null check, then a new VehicleRepository around the service.
     */
    public final IVehicleRepository provideVehicleRepository(PathMileService service) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(service, "service");
        return new VehicleRepository(service);
    }

    /**
     * Returns WorkingHourRepository, whose name is singular, as the plural-named
     * IWorkingHoursRepository interface.
     */
    public final IWorkingHoursRepository provideWorkingHoursRepository(PathMileService service) {
        Intrinsics.checkNotNullParameter(service, "service");
        return new WorkingHourRepository(service);
    }
}
