/*
 * Declares the mileage rate table operations: bulk insert, clearing every row, and reading all
 * rows back.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import java.util.List;

public interface MileageRatesDao {

    void insertAll(List<MileageRatesResponse> options);

    void deleteAll();

    List<MileageRatesResponse> getMileageRates();
}
