/*
 * Wraps a list of WorkingHour entries; Gson writes the plural property under the singular key
 * working_hour.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.workingHours.WorkingHour

data class UpdateWorkingHourRequest(
    @SerializedName("working_hour")
    val workingHours: List<WorkingHour>
)
