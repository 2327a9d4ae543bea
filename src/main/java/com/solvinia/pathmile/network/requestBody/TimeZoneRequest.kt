/*
 * Pairs a fractional time zone offset with a daylight-saving flag, which Gson writes as
 * timezone_offset and timezone_dst.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class TimeZoneRequest(
    @SerializedName("timezone_offset") val timezoneOffset: Float,
    @SerializedName("timezone_dst") val timezoneDst: Boolean
)
