/*
 * Immutable pairing of a DriveCategoryAction with an untyped payload, compared by value, so two
 * callbacks with equal type and data are interchangeable in equality checks and as map keys.
 */
package com.solvinia.pathmile.dialogs;

import kotlin.jvm.internal.Intrinsics;

public final class Callback {
   /**
    * Typed as Object, so any value, null included, is accepted and the getter returns it uncast.
    */
   private final Object data;
   private final DriveCategoryAction type;

   public Callback(DriveCategoryAction type, Object data) {
      this.type = type;
      this.data = data;
   }

   public final Object getData() {
      return this.data;
   }

   public final DriveCategoryAction getType() {
      return this.type;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Callback) {
            Callback callback = (Callback)other;
            // Intrinsics.areEqual counts two nulls as equal and otherwise uses equals, so a null
            // type or data matches only another null.
            if (Intrinsics.areEqual(this.type, callback.type) && Intrinsics.areEqual(this.data, callback.data)) {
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
      DriveCategoryAction type = this.type;
      int dataHash = 0;
      int result;
      if (type != null) {
         result = type.hashCode();
      } else {
         result = 0;
      }

      // Combines as 31 * typeHash + dataHash with null parts counted as 0, so with both fields
      // null the hash is 0.
      result *= 31;
      Object data = this.data;
      if (data != null) {
         dataHash = data.hashCode();
      }

      return result + dataHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Callback(type=");
      builder.append(this.type);
      builder.append(", data=");
      builder.append(this.data);
      builder.append(")");
      return builder.toString();
   }
}
