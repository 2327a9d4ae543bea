/*
 * Holds one report category's name, mileage, drive count and potential amount together with its
 * subcategory items, and hands the name and items to ExpandableGroup as the group title and its
 * children. equals, hashCode and toString cover all five fields, so two categories with the same
 * values compare equal.
 */
package com.solvinia.pathmile.navigation.reports.category;

import com.solvinia.pathmile.network.response.reports.TotalSubCategoriesMilesItem;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;
import java.util.Objects;

/**
 * Value class passing name and subcategories to the ExpandableGroup superclass.
 */
public final class ReportCategory extends ExpandableGroup<TotalSubCategoriesMilesItem> {
    private String name;
    private double miles;
    private int totalDrives;
    /**
     * Returned by both getPotential and getAmount.
     */
    private double potential;
    private List<TotalSubCategoriesMilesItem> subcategories;

    public final String getName() {
        return this.name;
    }

    public final double getMiles() {
        return this.miles;
    }

    public final int getTotalDrives() {
        return this.totalDrives;
    }

    public final double getPotential() {
        return this.potential;
    }

    /**
     * The dollar amount shown on the category row: the logged value of a category, or the
     * potential value of the unclassified drives.
     */
    public final double getAmount() {
        return this.potential;
    }

    public final List<TotalSubCategoriesMilesItem> getSubCategories() {
        return this.subcategories;
    }

    /**
     * Counts the real subcategories (positive id); the Total row and the view-all button that
     * ReportsHeaderAdapter appends carry id 0.
     */
    public final int getSubCategoryCount() {
        // A null list counts as zero; for example, subcategories with ids 4, 7 and 9 plus a Total
        // row with id 0 give 3.
        int count = 0;
        if (this.subcategories != null) {
            for (TotalSubCategoriesMilesItem item : this.subcategories) {
                if (item.getId() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public ReportCategory(String name, double miles, int totalDrives, double potential, List<TotalSubCategoriesMilesItem> subcategories) {
        super(name, subcategories);
        this.name = name;
        this.miles = miles;
        this.totalDrives = totalDrives;
        this.potential = potential;
        this.subcategories = subcategories;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ReportCategory) {
                ReportCategory other = (ReportCategory) o;
                // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0,
                // which matches Double.hashCode below.
                if (Objects.equals(name, other.name) && Double.compare(miles, other.miles) == 0
                        && totalDrives == other.totalDrives && Double.compare(potential, other.potential) == 0
                        && Objects.equals(subcategories, other.subcategories)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals, in the same order, using the multiplier 31; a null name
        // or list contributes 0.
        int result = ((((name != null ? name.hashCode() : 0) * 31 + Double.hashCode(miles)) * 31 + totalDrives) * 31
                + Double.hashCode(potential)) * 31;
        return result + (subcategories != null ? subcategories.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ReportCategory(name=" + name + ", miles=" + miles + ", totalDrives=" + totalDrives + ", potential="
                + potential + ", sub=" + subcategories + ")";
    }
}
