/*
 * Immutable record of one categorisation choice for a drive: its position, a category id, an
 * optional id and a sub-category item. Equality and hashing cover all four fields, in that order.
 */
package com.solvinia.pathmile.dialogs;

import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import kotlin.jvm.internal.Intrinsics;

public final class CategoriseDriveData {
   private final int categoryId;
   private final int drivePosition;
   /**
    * Boxed and nullable, unlike the two int fields. Equality compares it with equals, so two
    * separate Integer objects of the same value match.
    */
   private final Integer id;
   private final SubCategoriesItem subCategory;

   /**
    * The constructor takes drivePosition before categoryId, while the fields are declared the
    * other way round.
    */
   public CategoriseDriveData(int drivePosition, int categoryId, Integer id, SubCategoriesItem subCategory) {
      this.drivePosition = drivePosition;
      this.categoryId = categoryId;
      this.id = id;
      this.subCategory = subCategory;
   }

   public final int getCategoryId() {
      return this.categoryId;
   }

   public final int getDrivePosition() {
      return this.drivePosition;
   }

   public final Integer getId() {
      return this.id;
   }

   public final SubCategoriesItem getSubCategory() {
      return this.subCategory;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof CategoriseDriveData) {
            CategoriseDriveData data = (CategoriseDriveData)other;
            if (this.drivePosition == data.drivePosition && this.categoryId == data.categoryId && Intrinsics.areEqual(this.id, data.id) && Intrinsics.areEqual(this.subCategory, data.subCategory)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      int result = this.drivePosition;
      int categoryId = this.categoryId;
      Integer id = this.id;
      int subCategoryHash = 0;
      int idHash;
      if (id != null) {
         idHash = id.hashCode();
      } else {
         idHash = 0;
      }

      // Folds each part in with a factor of 31 and counts nulls as 0. For example, drivePosition
      // 1, categoryId 2, id null and subCategory null give ((1*31+2)*31+0)*31+0 = 31713.
      result = ((result * 31 + categoryId) * 31 + idHash) * 31;
      SubCategoriesItem subCategory = this.subCategory;
      if (subCategory != null) {
         subCategoryHash = subCategory.hashCode();
      }

      return result + subCategoryHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // The printed label is "Categorise(" rather than the class name.
      builder.append("Categorise(drivePosition=");
      builder.append(this.drivePosition);
      builder.append(", categoryId=");
      builder.append(this.categoryId);
      builder.append(", id=");
      builder.append(this.id);
      builder.append(", subCategory=");
      builder.append(this.subCategory);
      builder.append(")");
      return builder.toString();
   }
}
