package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import kotlin.Unit;

/**
 * Category repository backed by the remote service.
 */
public final class CategoryRepository implements ICategoryRepository {
    private PathMileService service;
    
    public CategoryRepository(final PathMileService service) {
        this.service = service;
    }
    
    @Override
    public void insert(final SubCategoriesItem subCategoriesItem) {
        // Both callbacks do nothing, so success and failure of the insert are not seen by callers.
        RxExtensionsKt.enqueueSafely(this.service.insertSubcategory(subCategoriesItem), it -> Unit.INSTANCE, it -> Unit.INSTANCE);
    }
}
