package com.solvinia.pathmile.shared.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * Reports reaching the bottom of its last child to a ScrollListener, one page number at a time.
 * currentPage starts at 2 and rises after each report until it passes totalPages. The notifying
 * flag blocks further reports until the caller calls resetNotifying, and setTotalPages restarts
 * the count.
 */
class ObservableScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    private var scrollViewListener: ScrollListener? = null
    private var notifying = false
    private var totalPages = 1
    private var currentPage = 2
    fun resetNotifying() {
        notifying = false
    }

    override fun onScrollChanged(
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val view = getChildAt(childCount - 1) as View
        // diff is 0 when the child's bottom meets the visible bottom, e.g. bottom 2000, height
        // 800, scrollY 1200 gives 0.
        val diff = view.bottom - (height + getScrollY())

        // Notifies the listener once per page when the bottom is reached
        if (diff == 0 && scrollViewListener != null && !notifying) {
            // With totalPages 3, pages 2 and 3 are reported, and after that, reaching the bottom
            // only clears notifying.
            if (currentPage <= totalPages) {
                // Set before the callback, so scrolls during it cannot report the same page twice.
                notifying = true
                scrollViewListener!!.onScrollChanged(this, currentPage, scrollX, scrollY, oldScrollX, oldScrollY)
                currentPage++
            } else {
                resetNotifying()
            }
        }
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    fun setScrollViewListener(scrollViewListener: ScrollListener) {
        this.scrollViewListener = scrollViewListener
    }

    fun setTotalPages(totalPages: Int) {
        this.totalPages = totalPages
        // A new report starts again from its second page.
        currentPage = 2
    }

}
