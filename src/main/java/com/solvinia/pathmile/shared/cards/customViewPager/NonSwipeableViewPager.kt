/*
 * A ViewPager whose touch handling is tied to swipeEnabled, which nothing here sets to true, so
 * touches are neither intercepted nor consumed and horizontal scrolling is reported as impossible.
 * The init block puts a SpeedScroller in place of ViewPager's own scroller through reflection, and
 * setScrollDurationFactor passes a duration scale to it.
 */
package com.solvinia.pathmile.shared.cards.customViewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.shared.helpers.SpeedScroller

class NonSwipeableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var fixedScroller: SpeedScroller? = null
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the gesture to child views, so a drag never turns pages.
        return swipeEnabled
    }

    // Replaces ViewPager's private scroller (looked up by its field name) with one whose duration can be scaled
    private fun initFixedScroller() {
        try {
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            val interpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolator.isAccessible = true
            // sInterpolator is static, so it is read with a null receiver.
            fixedScroller = SpeedScroller(context, interpolator[null] as Interpolator)
            // From here on, ViewPager's smooth scrolls run through fixedScroller.
            scroller[this] = fixedScroller
        } catch (t: Exception) {
            // If a field lookup fails, fixedScroller stays null and the default scroller remains.
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    fun setScrollDurationFactor(scrollFactor: Double) {
        // Requires the scroller swap to have succeeded; with fixedScroller null the !! throws.
        fixedScroller!!.setDurationScale(scrollFactor)
    }

    /**
     * fixedScroller is declared above this block, so its null initializer runs first and does not
     * overwrite the scroller set here.
     */
    init {
        initFixedScroller()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        /* Don't do anything. */
        return swipeEnabled
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return swipeEnabled
    }

    override fun postInvalidateDelayed(delayMilliseconds: Long) {
        super.postInvalidateDelayed(delayMilliseconds)
    }

    private var swipeEnabled = false
}
