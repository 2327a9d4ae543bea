/*
 * Operations a mileage-rates presenter offers its screen: loading rates with a network flag,
 * sending an edited rate list, and reading the category and subcategory lists.
 */
package com.solvinia.pathmile.mileage.presenter;

import com.solvinia.pathmile.network.response.driveCategories.Category;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import java.util.List;

public interface MileageRatesContract {
    void loadMileageRates(boolean networkAllowed);

    void updateMileageRates(List<MileageRatesResponse> mileageRatesResponse);

    List<SubCategoriesItem> getSubCategories();

    List<Category> getCategories();
}
