/*
 * Immutable holder for a single boolean, fixed when constructed.
 */
package com.solvinia.pathmile.bus;

public final class BooleanHolderC {
    private final boolean flag;

    public final boolean getFlag() {
        return flag;
    }

    public BooleanHolderC(boolean flag) {
        this.flag = flag;
    }
}
