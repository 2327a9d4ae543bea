/*
 * A single shared Runnable that posts a BooleanHolderC carrying true on the app's event bus; the
 * presenter schedules it after a successful rate update.
 */
package com.solvinia.pathmile.mileage.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.bus.BooleanHolderC;

final class LoadingStateRunnable implements Runnable {
    public static final LoadingStateRunnable INSTANCE = new LoadingStateRunnable();

    public final void run() {
        App.Companion.getInstance().getBus().post(new BooleanHolderC(true));
    }
}
