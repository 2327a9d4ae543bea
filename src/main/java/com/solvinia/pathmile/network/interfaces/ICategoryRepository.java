package com.solvinia.pathmile.network.interfaces;

import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

/**
 * Repository for drive subcategories.
 */
public interface ICategoryRepository {
    /**
     * Sends the item and stores the server's answer, with the id the server gave it, in the local
     * store. A failure is ignored.
     */
    void insert(final SubCategoriesItem p0, final SubCategoryDao localStore);
}
