/*
 * Turns touches on a RecyclerView into row taps and long presses by feeding each intercepted event
 * to a GestureDetector. Taps are found in onInterceptTouchEvent, where the detector's answer says
 * whether the event finished a single tap. Long presses arrive through the detector's own
 * onLongPress callback. Both look up the row under the touch point and pass its adapter position
 * to the listener.
 */
package com.solvinia.pathmile.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Reports taps and long presses on the rows of a RecyclerView with the row's adapter position.
 * Touches between rows are ignored.
 */
class RecyclerItemTouchListener(
    context: Context,
    private val recyclerView: RecyclerView,
    private val listener: OnItemClickListener
) : RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(child: View, position: Int)

        fun onItemLongPress(child: View, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Returning true makes onTouchEvent answer true for the up event of a single tap,
            // which is how onInterceptTouchEvent recognizes a tap.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                listener.onItemLongPress(child, recyclerView.getChildAdapterPosition(child))
            }
        }
    })

    /**
     * A tap is handed on but not intercepted, so the row's own views still receive it.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child))
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
