/*
 * Immutable holder for a single boolean, fixed when constructed.
 */
package com.solvinia.pathmile.bus;

public final class BooleanHolderB {
    private final boolean flag;

    public final boolean getFlag() {
        return flag;
    }

    public BooleanHolderB(boolean flag) {
        this.flag = flag;
    }
}
