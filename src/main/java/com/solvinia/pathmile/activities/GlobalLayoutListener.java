package com.solvinia.pathmile.activities;

import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a no-argument function to a global layout callback, so the same action runs on every
 * layout pass until the listener is removed.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Function0<?> action;

    GlobalLayoutListener(Function0<?> action) {
        this.action = action;
    }

    @Override
    public final void onGlobalLayout() {
        // The result of the action is ignored; only its side effects matter.
        this.action.invoke();
    }

    /**
     * Two wrappers of the same action are equal, so a new wrapper removes the one added before.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof GlobalLayoutListener && ((GlobalLayoutListener) other).action == this.action;
    }

    @Override
    public int hashCode() {
        return this.action.hashCode();
    }
}
