/*
 * Declares storage for Category lists and their SubCategoriesItem children. Categories are
 * inserted in bulk and read back whole. Subcategories are added singly or in bulk, renamed by id,
 * removed singly or all at once, and listed either in full or filtered by category id.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.driveCategories.Category;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import java.util.List;

public interface SubCategoryDao {

    void insertCategories(List<Category> categories);

    List<SubCategoriesItem> getSubCategories();

    void deleteAllSubCategories();

    void insertSubCategory(SubCategoriesItem subCategoriesItem);

    void clearSubCategories();

    void deleteSubCategory(SubCategoriesItem subCategoriesItem);

    void insertSubCategories(List<SubCategoriesItem> subCategoriesItems);

    void updateSubCategoryName(int id, String name);

    List<SubCategoriesItem> getSubCategoriesByCategory(int categoryId);

    List<Category> getCategories();

}
