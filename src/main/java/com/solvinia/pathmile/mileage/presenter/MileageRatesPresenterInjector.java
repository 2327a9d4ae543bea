/*
 * Static setters for the presenter's three public dependencies. Each one only assigns its field,
 * so calling one twice keeps the last value, and null is stored as given.
 */
package com.solvinia.pathmile.mileage.presenter;

import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.data.repository.CategoryRepositoryImpl;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class MileageRatesPresenterInjector {
    public static void setCategoryRepository(MileageRatesPresenter instance, CategoryRepositoryImpl categoryRepository) {
        instance.categoryRepository = categoryRepository;
    }

    public static void setMileageRatesRepository(MileageRatesPresenter instance, MileageRatesDao mileageRatesRepository) {
        instance.mileageRatesRepository = mileageRatesRepository;
    }

    public static void setService(MileageRatesPresenter instance, PathMileService service) {
        instance.service = service;
    }
}
