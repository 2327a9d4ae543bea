/*
 * A shared single-instance Kotlin Function1 that takes a Throwable, does nothing with it and
 * returns Unit.
 */
package com.solvinia.pathmile.navigation.myTrips.driveDetection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DriveDetectionErrorHandler extends Lambda implements Function1 {
	public static final DriveDetectionErrorHandler INSTANCE = new DriveDetectionErrorHandler();

	@Override
	public Object invoke( Object error ) {
		this.invoke((Throwable) error);
		return Unit.INSTANCE;
	}

	public final void invoke(Throwable it) {
		// Errors are ignored.
	}

	/**
	 * Arity 1 matches the one argument invoke takes.
	 */
	DriveDetectionErrorHandler() {
		super(1);
	}
}
