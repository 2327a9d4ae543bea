/*
 * Converts dp sizes to pixels using the density of the context's display metrics, so the result
 * depends on the screen in use.
 */
package com.solvinia.pathmile.util

import android.content.Context
import android.util.TypedValue

import kotlin.math.roundToInt

object DisplayUtils {

    /**
     * Density-independent pixels to whole screen pixels, rounded: 2.5 dp at density 2 gives 5.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()
    }
}
