/*
 * Server drive limits; the SystemOptionsResponse table stores these same three fields with
 * matching nullability.
 */
package com.solvinia.pathmile.network.response.systemOptions

import com.google.gson.annotations.SerializedName

data class SystemOptionsResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("time_interval_between_drives") val timeIntervalBetweenDrives: Int,
    @SerializedName("drives_limit") val drivesLimit: Int
)
