package com.solvinia.pathmile.navigation.reports.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

import com.google.firebase.analytics.FirebaseAnalytics
import com.solvinia.pathmile.R
import com.solvinia.pathmile.navigation.reports.category.ReportCategory
import com.solvinia.pathmile.navigation.reports.viewholders.CategoryViewHolder
import com.solvinia.pathmile.navigation.reports.viewholders.SubcategoryViewHolder as SubCategoryViewHolder
import com.solvinia.pathmile.navigation.reports.viewholders.ClassifyButtonViewHolder as UncategorisedViewHolder
import com.solvinia.pathmile.navigation.reports.viewholders.CategoryButtonViewHolder as ViewAllViewHolder
import com.solvinia.pathmile.network.response.reports.TotalSubCategoriesMilesItem

/**
 * Expandable legend: categories are groups, and their rows are children with three child view
 * types. dateReports is handed to the uncategorised and view-all rows when they bind.
 */
class ReportLegendAdapter(
    private val activity: Activity,
    private val context: Context,
    groups: List<ExpandableGroup<*>>,
    private val dateReports: String,
    private val mFirebaseAnalytics: FirebaseAnalytics
) :
    MultiTypeExpandableRecyclerViewAdapter<CategoryViewHolder, ChildViewHolder>(
        groups
    ) {
    /**
     * Child view type codes. getChildViewType returns them and onCreateChildViewHolder switches on them, so the three values must stay
     * distinct and agree across both methods.
     */
    private val viewTypeSubCategory = 3
    private val viewTypeUncategorised = 4
    private val viewTypeViewAll = 5
    private val unclassifiedName = "Unclassified"
    private val buttonSubcategoryEventName = "button_subcategory"

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val categoryView = inflater.inflate(R.layout.report_legend_row, parent, false)
        return CategoryViewHolder(context, categoryView)
    }

    /**
     * Any code other than the three child types throws, so a new type returned from getChildViewType must also
     * get a case here.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val holder: ChildViewHolder
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        holder = when (viewType) {
            viewTypeSubCategory -> {
                val subcategoryView = inflater.inflate(R.layout.chart_legend_category, parent, false)
                SubCategoryViewHolder(activity, subcategoryView)
            }
            viewTypeUncategorised -> {
                val uncategorisedView =
                    inflater.inflate(R.layout.report_uncategorised_legend_row, parent, false)
                UncategorisedViewHolder(activity, uncategorisedView, mFirebaseAnalytics)
            }
            viewTypeViewAll -> {
                val alertView = inflater.inflate(R.layout.report_button_legend_row, parent, false)
                ViewAllViewHolder(activity, alertView)
            }
            else -> {
                throw IllegalArgumentException("Invalid viewType")
            }
        }
        return holder
    }

    /**
     * Marks exactly the types that getChildViewType can return as child types.
     */
    override fun isChild(viewType: Int): Boolean {
        return viewType == viewTypeUncategorised || viewType == viewTypeSubCategory || viewType == viewTypeViewAll
    }

    /**
     * Group name is checked before the child: every child of the "Unclassified" group gets the
     * uncategorised row, whatever its subcategory name. A child named "button_subcategory" in any
     * other group becomes the view-all button.
     */
    override fun getChildViewType(flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int): Int {
        return if ((group as ReportCategory).name == unclassifiedName) {
            viewTypeUncategorised
        } else if (group.subCategories[childIndex].name == buttonSubcategoryEventName) {
            viewTypeViewAll
        } else {
            viewTypeSubCategory
        }
    }

    /**
     * Flat positions are counted from the sizes of the first two groups, so groups must hold at least
     * two groups. Example: sizes 4 and 3 give true at positions 2, 6 and 9.
     */
    override fun onGroupClick(flatPosition: Int): Boolean {
        val groupCount = (groups[0] as ExpandableGroup<*>).itemCount
        val groupCategoryCount = (groups[1] as ExpandableGroup<*>).itemCount
        return if (flatPosition == 2 || flatPosition == groupCount + groupCategoryCount + 2 || flatPosition == groupCount + 2) {
            true
        } else if (!isGroupExpanded(groups[0] as ExpandableGroup<*>) && flatPosition == groupCategoryCount + 2) {
            true
        } else {
            super.onGroupClick(flatPosition)
        }
    }

    /**
     * Opens the unclassified group, which a tap never opens or closes (see onGroupClick), so that
     * its classify button shows. Called once on a new adapter, while every group is still closed.
     */
    fun expandUnclassified() {
        val index = groups.indexOfFirst { (it as ReportCategory).name == unclassifiedName }
        // With every group closed, a group's flat position is its index.
        if (index >= 0) {
            super.onGroupClick(index)
        }
    }

    override fun onBindGroupViewHolder(holder: CategoryViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
        holder.bind(group, flatPosition)
    }

    override fun onBindChildViewHolder(holder: ChildViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
        // The view type is taken again from the flat position, so the casts below rely on getItemViewType
        // agreeing with getChildViewType.
        val type = getItemViewType(flatPosition)
        when (type) {
            viewTypeUncategorised -> { // Uncategorised group
                val uncategorisedHolder = holder as UncategorisedViewHolder
                val groupTemp = group as ReportCategory
                if (groupTemp.subCategories != null) {
                    uncategorisedHolder.bind(dateReports, groupTemp.potential)
                }
            }
            viewTypeSubCategory -> { // Subcategory group
                val subcategoryHolder = holder as SubCategoryViewHolder
                val groupTemp = group as ReportCategory
                val subcategoryTemp = groupTemp.subCategories

                // A group with no subcategory list leaves the holder bound with whatever it showed
                // before.
                if (subcategoryTemp == null) {
                    return
                }

                // The second-to-last child shows the group's total
                if (subcategoryTemp.lastIndex - 1 == childIndex) {
                    val miles = groupTemp.miles
                    val totalDrives = groupTemp.totalDrives

                    val subcategoryButtonTemp =
                        TotalSubCategoriesMilesItem(0, 5, "Total", "", miles, totalDrives)
                    subcategoryHolder.bind(subcategoryButtonTemp)
                } else {
                    val totalSubCategoriesMilesItem = subcategoryTemp[childIndex]
                    subcategoryHolder.bind(totalSubCategoriesMilesItem)
                }

            }
            viewTypeViewAll -> { // Button group
                // Unlike the branches above, there is no null check on subCategories here.
                val tempSubCategories = (group as ReportCategory).subCategories
                (holder as ViewAllViewHolder).bind(tempSubCategories[childIndex], dateReports)
            }
        }
    }
}
