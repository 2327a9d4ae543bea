/*
 * Tells DiffUtil how to compare two drive lists. Rows count as the same item when their drive ids
 * match, and as unchanged when the drives are equal by equals, compared null-safely through
 * Kotlin's Intrinsics. Neither list is copied, so both must stay unchanged while the diff runs.
 */
package com.solvinia.pathmile.navigation.myTrips.drives;

import androidx.recyclerview.widget.DiffUtil;

import com.solvinia.pathmile.network.response.drive.Drive;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DriveDiffCallback extends DiffUtil.Callback {

    public DriveDiffCallback(List<Drive> oldDrives, List<Drive> newDrives) {

        this.oldDrives = oldDrives;
        this.newDrives = newDrives;
    }

    private final List<Drive> oldDrives;
    private final List<Drive> newDrives;

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldDrives.get(oldItemPosition).getId() == newDrives.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(newDrives.get(newItemPosition), oldDrives.get(oldItemPosition));
    }

    @Override
    public int getNewListSize() {
        return newDrives.size();
    }

    @Override
    public int getOldListSize() {
        return oldDrives.size();
    }
}
