package com.solvinia.pathmile.activities.addTrip;

import com.solvinia.pathmile.enums.TripAction;

/**
 * Maps each trip action to its case index in a switch.
 */
public final class CategoryTypeSwitchMap {
    /**
     * Indexed by TripAction ordinal. Actions not set below stay 0, which matches no case, so a
     * switch falls to its default for them.
     */
    public static final int[] $SwitchMap$com$solvinia$pathmile$enums$TripAction = new int[TripAction.values().length];

    static {
        // Case numbers start at 1 because 0 is kept for unmapped actions.
        $SwitchMap$com$solvinia$pathmile$enums$TripAction[TripAction.INSERT_SUBCATEGORY.ordinal()] = 1;
        $SwitchMap$com$solvinia$pathmile$enums$TripAction[TripAction.RESTORE_DRIVE.ordinal()] = 2;
        $SwitchMap$com$solvinia$pathmile$enums$TripAction[TripAction.CATEGORISE_DRIVE.ordinal()] = 3;
    }
}
