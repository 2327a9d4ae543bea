/*
 * A shared single-instance Kotlin Function1 that casts its argument to MessageResponse, discards
 * it and returns Unit. The cast throws ClassCastException if any other type is passed.
 */
package com.solvinia.pathmile.navigation.myTrips.driveDetection;

import com.solvinia.pathmile.network.response.MessageResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DriveDetectionSuccessHandler extends Lambda implements Function1 {
	public static final DriveDetectionSuccessHandler INSTANCE = new DriveDetectionSuccessHandler();

	@Override
	public Object invoke( Object response ) {
		this.handleResponse((MessageResponse) response);
		return Unit.INSTANCE;
	}

	public final void handleResponse( MessageResponse it ) {
		// The response is ignored.
	}

	/**
	 * Lambda is given arity 1, the single argument of invoke.
	 */
	DriveDetectionSuccessHandler() {
		super( 1 );
	}
}
