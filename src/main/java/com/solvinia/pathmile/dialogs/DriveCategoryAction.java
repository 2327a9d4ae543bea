/*
 * Names the three kinds of action a Callback can carry as its type.
 */
package com.solvinia.pathmile.dialogs;

public enum DriveCategoryAction {
   INSERT_SUBCATEGORY,
   RESTORE_DRIVE,
   CATEGORISE_DRIVE
}
