/*
 * One weekday's working-hours entry: checked switches the day on, and intervals holds its start
 * and end. expanded and endClicked only drive how the row is shown.
 */
package com.solvinia.pathmile.network.response.workingHours

import com.google.gson.annotations.SerializedName

data class WorkingHour(
    @SerializedName("day") val day: String,
    @SerializedName("checked") var checked: Boolean,
    @SerializedName("intervals") val intervals: WorkingHourInterval
) {
    /**
     * Not part of the JSON mapping: whether the row shows its time pickers.
     */
    var expanded = false
    /**
     * Not part of the JSON mapping: whether the pickers last edited the end of the interval.
     */
    var endClicked = false
}
