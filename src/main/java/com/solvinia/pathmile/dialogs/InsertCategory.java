/*
 * Immutable pair of a category id and a name with value equality. Two instances are equal when
 * they have the same id and equal names, or the same id and both names null.
 */
package com.solvinia.pathmile.dialogs;

import kotlin.jvm.internal.Intrinsics;

public final class InsertCategory {
   private final int categoryId;
   private final String name;

   public InsertCategory(int categoryId, String name) {
      this.categoryId = categoryId;
      this.name = name;
   }

   public final int getCategoryId() {
      return this.categoryId;
   }

   public final String getName() {
      return this.name;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof InsertCategory) {
            InsertCategory category = (InsertCategory)other;
            // Ids compare as ints and names through areEqual, so any difference in case or
            // whitespace in the name makes instances unequal.
            if (this.categoryId == category.categoryId && Intrinsics.areEqual(this.name, category.name)) {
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
      int result = this.categoryId;
      String name = this.name;
      int nameHash;
      if (name != null) {
         nameHash = name.hashCode();
      } else {
         nameHash = 0;
      }

      // With categoryId 2, a null name gives 2*31+0 = 62, and the name "a" (hash 97) gives 2*31+97
      // = 159.
      return result * 31 + nameHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("InsertCategory(categoryId=");
      builder.append(this.categoryId);
      builder.append(", name=");
      builder.append(this.name);
      builder.append(")");
      return builder.toString();
   }
}
