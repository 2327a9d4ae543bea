/*
 * Immutable holder for a single boolean, fixed when constructed.
 */
package com.solvinia.pathmile.bus;

public final class BooleanHolder {
    private final boolean flag;

    public final boolean getFlag() {
        return flag;
    }

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
