/*
 * Singleton that asks the server to turn drive detection on or off. Both handlers it passes do
 * nothing, so the outcome is discarded either way.
 */
package com.solvinia.pathmile.navigation.myTrips.driveDetection;

import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.model.DriveDetection;

public final class DriveDetectionToggler {
	public static final DriveDetectionToggler INSTANCE = new DriveDetectionToggler();

	public final void setDriveDetection( PathMileService service, boolean enable ) {
		// DriveDetection is built from the flag and a null second value. The method returns
		// nothing, so the caller cannot learn whether the change took effect.
		RxExtensionsKt.enqueueSafely( service.enableDisableDriveDetection( new DriveDetection( enable, null ) ), DriveDetectionSuccessHandler.INSTANCE, DriveDetectionErrorHandler.INSTANCE );
	}

	private DriveDetectionToggler() {
	}
}
