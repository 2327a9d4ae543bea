/*
 * Shows a fixed two-row list for one month's report: row 0 is the header, and row 1 is the legend.
 * The adapter keeps the current reportsResponse and dateReports in fields. onBindViewHolder picks
 * a bind method by the holder's class. bindHeader fills the totals and the pie chart. bindLegend
 * builds the legend groups through buildGroups and withTotalAndButton, then hands them to a fresh
 * ReportLegendAdapter. Calling updateData swaps both fields, and its notifyDataSetChanged makes
 * both rows bind again from the new values.
 */
package com.solvinia.pathmile.navigation.reports.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvinia.pathmile.R
import com.solvinia.pathmile.navigation.reports.category.ReportCategory
import com.solvinia.pathmile.network.response.reports.ReportsResponse
import com.solvinia.pathmile.network.response.reports.TotalSubCategoriesMilesItem
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.NumberRounder

/**
 * The monthly report list: a header row with the month's totals and the business, personal and
 * unclassified shares, then a row holding the category legend (ReportLegendAdapter). updateData
 * shows another month's report in the same adapter.
 */
class ReportsHeaderAdapter(
    private val activity: Activity,
    private val context: Context,
    private var reportsResponse: ReportsResponse,
    private var dateReports: String,
    private val mFirebaseAnalytics: FirebaseAnalytics
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The view type of row 0. getItemViewType gives this only to position 0.
     */
    private val viewTypeHeader = 0
    /**
     * The view type of every position other than 0. Since getItemCount is 2, that means row 1.
     */
    private val viewTypeLegend = 1
    // ReportLegendAdapter finds the unclassified group and the view-all rows by these names.
    private val unclassifiedName = "Unclassified"
    /**
     * Used as the name of the view-all button row that withTotalAndButton appends to each group.
     */
    private val buttonSubcategoryEventName = "button_subcategory"

    /**
     * Replaces the report and its date (the month the category buttons open) and redraws both
     * rows.
     */
    fun updateData(reportsResponse: ReportsResponse, dateReports: String) {
        this.reportsResponse = reportsResponse
        this.dateReports = dateReports
        // A full rebind is needed because both rows depend on the whole response, and the row
        // count never changes, so there is no narrower change to report.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The count is always two, whatever the response holds, so a month with no drives still
        // shows a header and a legend.
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // Any position other than 0 falls to the legend type.
        return if (position == 0) viewTypeHeader else viewTypeLegend
    }

    /**
     * The layout is chosen by viewType. Any value other than viewTypeHeader gets the legend layout
     * and its holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeHeader) {
            HeaderViewHolder(inflater.inflate(R.layout.report_header_row, parent, false))
        } else {
            LegendViewHolder(inflater.inflate(R.layout.report_legend_list_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The when has no else branch. onCreateViewHolder only ever creates these two holder
        // classes.
        when (holder) {
            is HeaderViewHolder -> bindHeader(holder, reportsResponse)
            is LegendViewHolder -> bindLegend(holder, reportsResponse)
        }
    }

    private fun bindHeader(holder: HeaderViewHolder, response: ReportsResponse) {
        // Miles are shown in km for km users, converted as the subcategory rows do.
        if (AppPreferences.metric == "km") {
            // The miles are multiplied before rounding. For example, 10 miles becomes 16.09 and is
            // then passed to NumberRounder.round.
            holder.totalMiles.text = NumberRounder.round(response.totalMiles * 1.609).toString()
            holder.totalMilesLabel.text = "KM DRIVEN"
        } else {
            holder.totalMiles.text = NumberRounder.round(response.totalMiles).toString()
            holder.totalMilesLabel.text = context.getString(R.string.label_miles_driven)
        }
        holder.totalDrives.text = response.totalDrives.toString()
        // The amount is rounded by NumberRounder.round and prefixed with a dollar sign.
        holder.totalLogged.text = "$" + NumberRounder.round(response.totalLogged)

        val pieChart = holder.pieChart
        // These settings turn off the description, legend, slice labels, rotation and touch, so
        // the chart is a static picture of the three shares.
        pieChart.description.isEnabled = false
        pieChart.legend.isEnabled = false
        pieChart.setDrawEntryLabels(false)
        pieChart.isRotationEnabled = false
        pieChart.setTouchEnabled(false)
        // An alpha of 0 hides the transparent ring between the hole at 55 and the ring edge at 65.
        // Only the hole and the slices show.
        pieChart.setTransparentCircleAlpha(0)
        pieChart.holeRadius = 55f
        pieChart.setTransparentCircleRadius(65f)

        val entries: MutableList<PieEntry> = ArrayList()
        // colors is declared without a value and is assigned once in each branch below.
        val colors: IntArray
        // With no shares at all the chart is drawn as three equal gray slices and the centre stays
        // empty.
        if (response.totalBusinessPercentage == 0.0 && response.totalPersonalPercentage == 0.0 && response.totalUnCategorisedPercentage == 0.0) {
            entries.add(PieEntry(1f, ""))
            entries.add(PieEntry(1f, ""))
            entries.add(PieEntry(1f, ""))
            // Three equal entries of 1f each fill a third of the ring, so the three grays split it
            // evenly.
            colors = intArrayOf(
                ContextCompat.getColor(context, R.color.lighter_gray),
                ContextCompat.getColor(context, R.color.dark_gray),
                ContextCompat.getColor(context, R.color.chinese_silver)
            )
            // The centre texts are hidden here and shown again in the else branch. The holder is
            // reused when updateData rebinds, so both branches must set visibility.
            holder.pieCenterPercentage.visibility = View.GONE
            holder.pieCenterDescription.visibility = View.GONE
        } else {
            // The slices go in the order business, personal, unclassified, which matches the color
            // order below. With shares of 60, 30 and 10, the chart draws those proportions and the
            // centre reads 60%.
            entries.add(PieEntry(response.totalBusinessPercentage.toFloat(), ""))
            entries.add(PieEntry(response.totalPersonalPercentage.toFloat(), ""))
            entries.add(PieEntry(response.totalUnCategorisedPercentage.toFloat(), ""))
            colors = intArrayOf(
                ContextCompat.getColor(context, R.color.strong_arctic_blue),
                ContextCompat.getColor(context, R.color.light_green),
                ContextCompat.getColor(context, R.color.orange)
            )
            holder.pieCenterPercentage.visibility = View.VISIBLE
            holder.pieCenterDescription.visibility = View.VISIBLE
            // Only the business share is printed in the centre, rounded by NumberRounder.round to
            // one decimal place.
            holder.pieCenterPercentage.text = "${NumberRounder.round(response.totalBusinessPercentage, 1)}%"
            holder.pieCenterDescription.text = "BUSINESS"
        }
        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(*colors)
        // A slice space of zero draws the slices with no gaps between them.
        dataSet.sliceSpace = 0.0f
        // A transparent value text keeps the numbers from being drawn on the slices.
        dataSet.valueTextColor = Color.TRANSPARENT
        // The data is replaced on every bind. invalidate then makes the chart redraw with the new
        // slices.
        pieChart.data = PieData(dataSet)
        pieChart.invalidate()
    }

    /**
     * A new legend adapter per bind, as ReportLegendAdapter takes its groups only when built.
     */
    private fun bindLegend(holder: LegendViewHolder, response: ReportsResponse) {
        // The groups are rebuilt from the response passed in, which is the current reportsResponse
        // field. After updateData, the legend therefore reflects the new month.
        val groups = buildGroups(response)
        // dateReports is read at bind time, so the new adapter carries whichever date updateData
        // last set.
        val legendAdapter = ReportLegendAdapter(activity, context, groups, dateReports, mFirebaseAnalytics)
        // expandUnclassified is called before the adapter is attached to the RecyclerView.
        legendAdapter.expandUnclassified()
        holder.legend.adapter = legendAdapter
    }

    /**
     * The legend's groups in the order ReportLegendAdapter and CategoryViewHolder expect them:
     * personal, business, unclassified.
     */
    private fun buildGroups(response: ReportsResponse): List<ReportCategory> {
        // Both groups come straight from the response's personal and business subcategory
        // summaries. Their totals are copied into ReportCategory below.
        val personal = response.totalPersonalSubCategories
        val business = response.totalBusinessSubCategories
        // Only a month with unclassified drives gets the classify button.
        val unclassified: MutableList<TotalSubCategoriesMilesItem> = ArrayList()
        // Only a strictly positive share adds the row. At zero, the unclassified group is given an
        // empty list.
        if (response.totalUnCategorisedPercentage > 0) {
            // This placeholder row carries only unclassifiedName. Every numeric field is 0 and its
            // icon is empty.
            unclassified.add(TotalSubCategoriesMilesItem(0, 0, unclassifiedName, "", 0.0, 0))
        }
        // The unclassified group always gets 0.0 miles and 0 drives. Only its potential is taken
        // from the response.
        return listOf(
            ReportCategory(
                "Personal",
                personal.totalMiles,
                personal.totalDrives,
                personal.totalPotential,
                withTotalAndButton(personal.data, 1, "personal", personal.totalMiles, personal.totalDrives)
            ),
            ReportCategory(
                "Business",
                business.totalMiles,
                business.totalDrives,
                business.totalPotential,
                withTotalAndButton(business.data, 2, "business", business.totalMiles, business.totalDrives)
            ),
            ReportCategory(unclassifiedName, 0.0, 0, response.uncategorizedPotential, unclassified)
        )
    }

    /**
     * The subcategories, then the row that ReportLegendAdapter shows as the group's total, then the
     * view-all button whose icon names the category it opens.
     */
    private fun withTotalAndButton(
        items: List<TotalSubCategoriesMilesItem>,
        categoryId: Int,
        icon: String,
        miles: Double,
        totalDrives: Int
    ): List<TotalSubCategoriesMilesItem> {
        // The items are copied into a new list, so the appended rows never reach the response's
        // own data list.
        val result: MutableList<TotalSubCategoriesMilesItem> = ArrayList(items)
        // The Total row goes after the subcategories. A group with three subcategories ends up
        // with five rows: the three, Total at index 3, and the button at index 4.
        result.add(TotalSubCategoriesMilesItem(0, 5, "Total", "", miles, totalDrives))
        // The button row holds the group's categoryId (1 for personal, 2 for business) and the
        // icon string passed in.
        result.add(TotalSubCategoriesMilesItem(0, categoryId, buttonSubcategoryEventName, icon, 0.0, 0))
        return result
    }

    /**
     * Each view is looked up once when the holder is created. Binds after that only set values on
     * these fields.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val totalMiles: TextView = itemView.findViewById(R.id.txtTotalMiles)
        val totalMilesLabel: TextView = itemView.findViewById(R.id.txtTotalMilesLabel)
        val totalDrives: TextView = itemView.findViewById(R.id.txtTotalDrives)
        val totalLogged: TextView = itemView.findViewById(R.id.txtTotalLogged)
        val pieChart: PieChart = itemView.findViewById(R.id.pieChart)
        val pieCenterPercentage: TextView = itemView.findViewById(R.id.txtPieCenterPercentage)
        val pieCenterDescription: TextView = itemView.findViewById(R.id.txtPieCenterDescription)
    }

    /**
     * The class is inner because its init reads the adapter's context for the layout manager.
     */
    inner class LegendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val legend: RecyclerView = itemView.findViewById(R.id.rcvLegend)

        init {
            // The layout manager is set once per holder. Each bind in bindLegend only swaps the
            // adapter.
            legend.layoutManager = LinearLayoutManager(context)
        }
    }
}
