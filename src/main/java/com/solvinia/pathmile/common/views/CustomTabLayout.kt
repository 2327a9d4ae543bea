/*
 * Builds a horizontal strip with one equal-width tab per pager page, each tab a title over a
 * coloured underline, and keeps the selected tab and the pager's page in step in both directions.
 * A click calls selectTab, which restyles the tabs through showSelected, moves the pager if needed
 * and reports the tab to the subclass. A page set in code comes back through the page listener
 * into the same selectTab. selectedTab is the shared state, and titles and indicators hold one
 * view per page at the same index.
 */
package com.solvinia.pathmile.common.views

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.solvinia.pathmile.R
import com.solvinia.pathmile.util.DisplayUtils
import java.util.Locale

/**
 * Tab strip of the My Trips pager, one tab per page titled by the pager adapter. Tabs are numbered
 * from 1 in page order: 1 Personal, 2 Uncategorised, 3 Business, the same numbers the lists use
 * for their month totals. initialPosition is the category a screen was opened with (1 personal,
 * 2 business, anything else uncategorised).
 */
abstract class CustomTabLayout(
    context: Context,
    private val viewPager: ViewPager,
    initialPosition: Int
) : LinearLayout(context) {

    /**
     * Number of the tab that is showing, from 1.
     */
    var selectedTab: Int = 0
        private set

    /**
     * titles and indicators are filled together in init, so index i in both lists belongs to page
     * i, which is tab i + 1.
     */
    private val titles = mutableListOf<TextView>()
    private val indicators = mutableListOf<View>()

    /**
     * Called with the tab number each time a tab is selected, and once for the first tab after the
     * strip is attached.
     */
    abstract fun onTabSelected(position: Int)

    init {
        orientation = HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With no adapter, pages is 0 and no tabs are built, but onTabSelected is still posted
        // below.
        val pages = viewPager.adapter?.count ?: 0
        for (page in 0 until pages) {
            val tab = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                isClickable = true
                isFocusable = true
                // page is fixed per loop pass, so the tab for page 0 reports 1, page 2 reports 3.
                setOnClickListener { selectTab(page + 1) }
            }
            val title = TextView(context).apply {
                text = viewPager.adapter?.getPageTitle(page).toString().uppercase(Locale.getDefault())
                gravity = Gravity.CENTER
                textSize = 13f
                val padding = DisplayUtils.dpToPx(12f, context)
                setPadding(0, padding, 0, padding)
            }
            val indicator = View(context).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.strong_arctic_blue))
            }
            tab.addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            tab.addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(2f, context)))
            // A width of 0 with weight 1 shares the strip's width evenly among all tabs.
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            titles.add(title)
            indicators.add(indicator)
        }

        // The pager cannot be swiped, but its page can still be set in code.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // selectTab sets selectedTab before it moves the pager, so the event caused by
                // that move matches here and does not report the same tab a second time.
                if (position + 1 != selectedTab) {
                    selectTab(position + 1)
                }
            }
        })

        // For example, initialPosition 2 selects tab 3, and 0 or 7 both select tab 2. Only the
        // strip is styled here; the pager's page is left as it is.
        selectedTab = when (initialPosition) {
            1 -> 1
            2 -> 3
            else -> 2
        }
        showSelected()
        // The first selection is reported once the strip is on screen, so the subclass is fully
        // built when it runs.
        post { onTabSelected(selectedTab) }
    }

    /**
     * A click on the tab already shown still runs the whole path and calls onTabSelected again.
     */
    private fun selectTab(position: Int) {
        selectedTab = position
        showSelected()
        // The pager is moved only when it shows another page; the listener then sees the new page
        // already matching selectedTab.
        if (viewPager.currentItem != position - 1) {
            viewPager.currentItem = position - 1
        }
        onTabSelected(position)
    }

    /**
     * For selectedTab 3, index 2 is drawn bold in blue with its underline shown, and the others
     * are gray and normal. INVISIBLE keeps each hidden underline's 2dp height, so the tabs do not
     * shift when the selection moves.
     */
    private fun showSelected() {
        titles.forEachIndexed { index, title ->
            val selected = index + 1 == selectedTab
            title.setTextColor(
                ContextCompat.getColor(context, if (selected) R.color.strong_arctic_blue else R.color.gray)
            )
            title.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            indicators[index].visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }
}
