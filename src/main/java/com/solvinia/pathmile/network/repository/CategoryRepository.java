/*
 * Implements ICategoryRepository over the PathMileService given to the constructor, handing the
 * insert call to RxExtensionsKt.enqueueSafely with one handler that writes to the supplied
 * SubCategoryDao and one that does nothing.
 */
package com.solvinia.pathmile.network.repository;

import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import kotlin.Unit;

public final class CategoryRepository implements ICategoryRepository {
    private PathMileService service;
    
    public CategoryRepository(final PathMileService service) {
        this.service = service;
    }
    
    @Override
    public void insert(final SubCategoriesItem subCategoriesItem, final SubCategoryDao localStore) {
        // Only the server's answer is stored locally; a failure stores nothing and is not seen by
        // callers.
        RxExtensionsKt.enqueueSafely(this.service.insertSubcategory(subCategoriesItem), it -> {
            // The DAO is the one passed to insert, not a field, so each caller chooses where the
            // answer is stored.
            localStore.insertSubCategory(it);
            return Unit.INSTANCE;
        }, it -> Unit.INSTANCE);
    }
}
