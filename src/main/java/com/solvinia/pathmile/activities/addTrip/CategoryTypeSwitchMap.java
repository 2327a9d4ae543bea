/*
 * Turns a DriveCategoryAction into a small case number that a switch can branch on.
 */
package com.solvinia.pathmile.activities.addTrip;

import com.solvinia.pathmile.dialogs.DriveCategoryAction;

/**
 * Maps each trip action to its case index in a switch.
 */
public final class CategoryTypeSwitchMap {
    /**
     * Sized to the enum's constant count and indexed by ordinal. The three actions set below get
     * cases 1 to 3; every other constant keeps 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$solvinia$pathmile$enums$TripAction = new int[DriveCategoryAction.values().length];

    static {
        $SwitchMap$com$solvinia$pathmile$enums$TripAction[DriveCategoryAction.INSERT_SUBCATEGORY.ordinal()] = 1;
        $SwitchMap$com$solvinia$pathmile$enums$TripAction[DriveCategoryAction.RESTORE_DRIVE.ordinal()] = 2;
        $SwitchMap$com$solvinia$pathmile$enums$TripAction[DriveCategoryAction.CATEGORISE_DRIVE.ordinal()] = 3;
    }
}
