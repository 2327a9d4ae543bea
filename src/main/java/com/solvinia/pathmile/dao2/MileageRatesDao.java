/*
 * Declares only a bulk insert and a full read of MileageRatesResponse lists; no update or delete.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import java.util.List;

public interface MileageRatesDao {
    void insertMileageRates(List<MileageRatesResponse> mileageRatesResponse);

    List<MileageRatesResponse> getMileageRates();
}
