/*
 * Both animations change layoutParams.height on every frame and request a new layout, so the views
 * around the target move with it. The callback runs through EndListener once the last frame is
 * done.
 */
package com.solvinia.pathmile.shared.helpers

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Grows a view from zero to its natural height or shrinks it to zero, then runs the callback.
 */
object VisibilityAnimator {

    /**
     * The view is measured at wrap_content against its parent's width before it is shown.
     */
    fun expand(view: View, duration: Int, onEnd: () -> Unit) {
        // The parent must be a View; before it is laid out its width is 0, and the view is
        // measured at that width.
        val parentWidth = (view.parent as View).width
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // With targetHeight 200 and interpolatedTime 0.25, a frame sets the height to 50 px.
        val targetHeight = view.measuredHeight

        // A height of 0 would lay the view out at its full size, so 1 px is the starting point.
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // The last frame hands the height back to WRAP_CONTENT, so later content changes
                // resize the view without another animation.
                view.layoutParams.height = if (interpolatedTime == 1f) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    (targetHeight * interpolatedTime).toInt()
                }
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = duration.toLong()
        animation.setAnimationListener(EndListener(onEnd))
        view.startAnimation(animation)
    }

    /**
     * One millisecond per pixel of height at the screen's density, so taller views take longer.
     */
    fun collapse(view: View, onEnd: () -> Unit) {
        // Uses the height from the last measure pass; a view that was never measured gives 0, and
        // so a zero-length animation.
        val initialHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // At the end the view becomes GONE and its height goes back to WRAP_CONTENT, so a
                // later expand measures it afresh.
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    // A height of 300 at interpolatedTime 0.5 gives 300 - 150 = 150 px.
                    view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // A 300 px view at density 2.0 runs for 150 ms.
        animation.duration = (initialHeight / view.context.resources.displayMetrics.density).toLong()
        animation.setAnimationListener(EndListener(onEnd))
        view.startAnimation(animation)
    }

    private class EndListener(private val onEnd: () -> Unit) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            onEnd()
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }
}
