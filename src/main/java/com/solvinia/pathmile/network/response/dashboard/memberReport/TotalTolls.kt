/*
 * A tolls total, read from JSON as a label and value string.
 */
package com.solvinia.pathmile.network.response.dashboard.memberReport

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so absent keys leave it null.
 */
data class TotalTolls(
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("value")
    val value: String? = null
)
