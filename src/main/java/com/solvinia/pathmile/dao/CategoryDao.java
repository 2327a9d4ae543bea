/*
 * Declares storage for categories and their subcategories: reading all subcategories or those of
 * one category id, bulk and single inserts, clearing either kind of record, deleting one
 * subcategory, and renaming a subcategory.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.driveCategories.Category;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import java.util.List;

public interface CategoryDao {
  List<SubCategoriesItem> getSubCategoriesByCategoryId(int id);

  List<SubCategoriesItem> getAllSubCategories();

  void deleteAllSubCategories();

  void insertSubCategories(List<SubCategoriesItem> subCategories);

  void insertSubCategory(SubCategoriesItem subCategoriesItem);

  void insertCategories(List<Category> category);

  void deleteSubCategory(SubCategoriesItem subCategory);

  void deleteAllCategories();

  List<Category> getAllCategories();

  void updateSubCategoryName(int userId, String name);
}
