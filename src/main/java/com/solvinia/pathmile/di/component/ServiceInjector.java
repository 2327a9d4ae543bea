/*
 * Declares the single injection call ServiceComponent implements for VehicleTabFragment.
 */
package com.solvinia.pathmile.di.component;

import com.solvinia.pathmile.comment.VehicleTabFragment;

public interface ServiceInjector {

    void inject(VehicleTabFragment vehicleTabFragment);
}
