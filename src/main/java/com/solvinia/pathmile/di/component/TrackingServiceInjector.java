/*
 * Declares the single injection call TrackingServiceComponent implements for TrackingService.
 */
package com.solvinia.pathmile.di.component;

import com.solvinia.pathmile.location.services.TrackingService;

public interface TrackingServiceInjector {

    void inject(TrackingService service);
}
