/*
 * Holds a drive id that may be null together with a Drive that may not be null.
 */
package com.solvinia.pathmile.bus;

import com.solvinia.pathmile.network.response.drive.Drive;

import kotlin.jvm.internal.Intrinsics;

public final class IntegerDriveHolder {
    /**
     * Boxed Integer with no check, so a null id is stored and returned as null.
     */
    private final Integer driveId;
    private final Drive drive;

    public final Integer getDriveId() {
        return driveId;
    }

    public IntegerDriveHolder(Integer driveId, Drive drive) {
        Intrinsics.checkParameterIsNotNull(drive, "drive");
        this.driveId = driveId;
        this.drive = drive;
    }
}
