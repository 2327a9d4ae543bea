/*
 * Callbacks that a mileage rates screen implements to receive the loaded rates and to switch
 * between loading, error and empty states.
 */
package com.solvinia.pathmile.mileagerates.ui;

import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import java.util.List;

public interface MileageRatesCallback {
    void onRatesLoaded(List<MileageRatesResponse> rates);

    void showLoading();

    void hideLoading();

    void showError();
    void showEmpty();
}
