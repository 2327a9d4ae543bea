/*
 * A day's working interval as start and end strings, both mutable in place.
 */
package com.solvinia.pathmile.network.response.workingHours

import com.google.gson.annotations.SerializedName

data class WorkingHourInterval(
    @SerializedName("start") var start: String,
    @SerializedName("end") var end: String
)
