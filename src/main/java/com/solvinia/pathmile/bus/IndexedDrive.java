/*
 * Immutable pair of an int index and a non-null Drive.
 */
package com.solvinia.pathmile.bus;

import com.solvinia.pathmile.network.response.drive.Drive;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedDrive {

    private final int index;

    private final Drive drive;

    public final int getIndex() {
        return this.index;
    }

    public final Drive getDrive() {
        return this.drive;
    }

    public IndexedDrive(int index, Drive drive) {
        // The Drive must not be null; the index is not checked, so a negative value or zero is
        // kept as given.
        Intrinsics.checkParameterIsNotNull(drive, "drive");
        this.index = index;
        this.drive = drive;
    }
}
