package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

/**
 * Repository for drive subcategories.
 */
public interface ICategoryRepository {
    /**
     * Sends the item and ignores the result.
     */
    void insert(final SubCategoriesItem p0);
}
