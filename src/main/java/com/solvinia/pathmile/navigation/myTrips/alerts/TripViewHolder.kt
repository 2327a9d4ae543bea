/*
 * Finds each view of one trip card row once, when the holder is built, and keeps it as a typed
 * read-only field. A binding adapter can then fill the row without searching the layout again. All
 * lookups run in declaration order during construction, and the holder keeps no other state.
 */
package com.solvinia.pathmile.navigation.myTrips.alerts

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.solvinia.pathmile.R
import com.solvinia.pathmile.shared.cards.customViewPager.NonSwipeableViewPager

/**
 * The passed layout must contain every id below, each with a view of the named type. A missing id
 * makes the non-null cast throw, and a view of another type throws ClassCastException, both while
 * the holder is being constructed.
 */
class TripViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
    /**
     * The pager and the tab layout are only looked up here; nothing in this class links them
     * together.
     */
    val pager: NonSwipeableViewPager =
        itemLayoutView.findViewById<View>(R.id.staticViewPager) as NonSwipeableViewPager
    val tabLayout: TabLayout =
        itemLayoutView.findViewById<View>(R.id.tabLayout) as TabLayout

    val cardView: CardView = itemLayoutView.findViewById<View>(R.id.cardView) as CardView

    val milesText: TextView = itemLayoutView.findViewById<View>(R.id.txtMiles) as TextView
    val potentialText: TextView = itemLayoutView.findViewById<View>(R.id.txtPotential) as TextView
    val startLocationText: TextView = itemLayoutView.findViewById<View>(R.id.txtStartLocation) as TextView
    val endLocationText: TextView = itemLayoutView.findViewById<View>(R.id.txtEndLocation) as TextView
    val startTimeText: TextView = itemLayoutView.findViewById<View>(R.id.txtStartTime) as TextView
    val endTimeText: TextView = itemLayoutView.findViewById<View>(R.id.txtEndTime) as TextView
    val deleteDriveImage: ImageView = itemLayoutView.findViewById<View>(R.id.imgDeleteDrive) as ImageView
    /**
     * Each location has both a text view and an edit field, and the holder only holds both;
     * choosing which one shows is left to the code that binds the row.
     */
    val startLocationEdit: EditText = itemLayoutView.findViewById<View>(R.id.editTextStartLocation) as EditText
    val endLocationEdit: EditText = itemLayoutView.findViewById<View>(R.id.editTextEndLocation) as EditText
    val editStartLocationImage: ImageView = itemLayoutView.findViewById<View>(R.id.imgEditStartLocation) as ImageView
    val editEndLocationImage: ImageView = itemLayoutView.findViewById<View>(R.id.imgEditEndLocation) as ImageView
    val dayNumberText: TextView = itemLayoutView.findViewById<View>(R.id.txtDayNr) as TextView
    val dayNameText: TextView = itemLayoutView.findViewById<View>(R.id.txtDayName) as TextView
    val progressBar: ProgressBar = itemLayoutView.findViewById<View>(R.id.driveProgressBar) as ProgressBar
    val movingBarLayout: LinearLayout = itemLayoutView.findViewById<View>(R.id.linearMovingBar) as LinearLayout
    val subcategoryText: TextView = itemLayoutView.findViewById<View>(R.id.txtSubcategory) as TextView
    val metricTypeText: TextView = itemLayoutView.findViewById<View>(R.id.txtMetricType) as TextView
    /**
     * movingLine is declared as a plain View, so this cast can fail only when the id is missing.
     */
    val movingLine: View = itemLayoutView.findViewById<View>(R.id.movingLine) as View
    val potentialTitleText: TextView = itemLayoutView.findViewById<View>(R.id.txtPotentialTitle) as TextView
    val subcategoryIcon: ImageView = itemLayoutView.findViewById<View>(R.id.subcategoryIcon) as ImageView
}
