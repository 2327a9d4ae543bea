/*
 * Immutable holder for one date string that may not be null.
 */
package com.solvinia.pathmile.bus;

import kotlin.jvm.internal.Intrinsics;

public final class DateTextHolder {
    private final String date;

    public final String getDate() {
        return date;
    }

    public DateTextHolder(String date) {
        // Throws at once on null, so getDate never returns null.
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.date = date;
    }
}
